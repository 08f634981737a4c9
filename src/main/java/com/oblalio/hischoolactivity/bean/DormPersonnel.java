/*
 * Wraps one member who belongs to a dorm, so the member's id, name, icon and school arrive nested
 * under memberUser.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 宿舍成员: 加入宿舍的会员
 */
public class DormPersonnel {
    private MemberUser memberUser;

    public MemberUser getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(MemberUser memberUser) {
        this.memberUser = memberUser;
    }
}
