/*
 * Holds one scrolling entry on the invite page. toString returns the phone value unchanged,
 * including null when no phone is set.
 */
package com.pribezo.teleprompter.entity.main.minefragment.invitefriends;

/**
 * 邀请页滚动条目
 */
public class GetFreeMembersBean {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return phone;
    }
}
