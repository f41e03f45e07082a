// Stand-in for the com.devil.library.media selector: DVMediaType.
package com.devil.library.media.enumtype;

public enum DVMediaType {
    PHOTO, VIDEO
}
