/*
 * Serializable entry of a school list, holding an id, a name and a nullable sign-up flag.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 学生所拥有的院校列表
 */

public class DinerSchoolModel implements Serializable {
    /**
     * Boxed Long, so the id can be null when absent, unlike a primitive default of 0.
     */
    private Long ckId;
    private String name;
    private Boolean signup;

    public Long getCkId() {
        return ckId;
    }

    public void setCkId(Long ckId) {
        this.ckId = ckId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw flag, which may be null.
     */
    public Boolean getSignup() {
        return signup;
    }

    /**
     * Null-safe form of the flag: null reads as false, so callers wanting a plain boolean should
     * use this rather than unboxing getSignup.
     */
    public boolean isSignup() {
        return signup != null && signup;
    }

    public void setSignup(Boolean signup) {
        this.signup = signup;
    }
}
