// Stand-in for the com.jkds.permission requester: OnPermission.
package com.jkds.permission;

import java.util.List;

public interface OnPermission {
    /** Some or all were granted; isAll is true when every requested one was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were denied; never is true when the system will not ask again. */
    void noPermission(List<String> denied, boolean never);
}
