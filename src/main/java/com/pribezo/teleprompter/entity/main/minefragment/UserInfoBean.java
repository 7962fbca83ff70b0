/*
 * Maps the user info reply. data holds the account id and phone, the membership type and its
 * expiry, the remaining free uses, today's sign-in flag and whether ads are shown. It also holds
 * nested objects for the QQ contact and the WeChat profile, each reached through its own getter.
 */
package com.pribezo.teleprompter.entity.main.minefragment;

/**
 * 用户信息
 */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String phone;
        /**
         * Only 0 and 1 have fixed meanings here. Any other value, such as 2, marks a time-limited
         * membership whose end is given by expireTime.
         */
        private int vipType; //0 非会员，1 永久会员，其他为限时会员
        private String expireTime; //会员到期时间 yyyy-MM-dd HH:mm:ss
        private int surplusNum; //剩余免费次数
        private int signIn; //今天已签到为 1
        private boolean advert; //是否投放广告
        private QqBean qq; //客服
        private MemberWxRequestBean memberWxRequest; //微信资料

        public long getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public int getVipType() {
            return vipType;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public int getSurplusNum() {
            return surplusNum;
        }

        public int getSignIn() {
            return signIn;
        }

        public boolean isAdvert() {
            return advert;
        }

        public QqBean getQq() {
            return qq;
        }

        public MemberWxRequestBean getMemberWxRequest() {
            return memberWxRequest;
        }

        public static class QqBean {
            private String qq;

            public String getQq() {
                return qq;
            }
        }

        public static class MemberWxRequestBean {
            private String headImgUrl;
            private String nickName;

            public String getHeadImgUrl() {
                return headImgUrl;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
