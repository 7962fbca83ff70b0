/*
 * Maps the invite-friends reply. data carries the number of people still needed for the next
 * reward, the total invited, the member days earned and the share link. All four are strings, so
 * any arithmetic on the counts needs parsing first.
 */
package com.pribezo.teleprompter.entity.main.minefragment.invitefriends;

/**
 * 邀请好友信息
 */
public class InviteFriendsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String distance; //距下次奖励还差的人数
        private String cumulative; //累计邀请人数
        private String duration; //累计获得的会员天数
        private String url; //分享链接

        public String getDistance() {
            return distance;
        }

        public String getCumulative() {
            return cumulative;
        }

        public String getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }
}
