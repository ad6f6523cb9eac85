/*
 * Holds the login reply: the delivery person's profile in PostManBean, plus the secret key and the
 * token. TestSupport.loginAs builds it with Gson from the reply's data and copies each value into
 * its own preferences key.
 */
package crm.guss.com.netcenter.Bean;

/**
 * 登录返回：配送员信息、签名密钥和 tokenId
 */
public class LoginBean
{
    private PostManBean postMan;
    private String secretKey;//自动登录签名用
    private String tokenId;

    public PostManBean getPostMan()
    {
        return postMan;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    public String getTokenId()
    {
        return tokenId;
    }

    /**
     * PostManBean has only getters, so it is filled by reflection. Its fields map one to one onto
     * the SpCode profile keys that loginAs writes.
     */
    public static class PostManBean
    {
        private String id;
        private String username;
        private String password;
        private String realName;
        private String mobile;
        private String gender;
        private String faceImg;//头像地址

        public String getId()
        {
            return id;
        }

        public String getUsername()
        {
            return username;
        }

        public String getPassword()
        {
            return password;
        }

        public String getRealName()
        {
            return realName;
        }

        public String getMobile()
        {
            return mobile;
        }

        public String getGender()
        {
            return gender;
        }

        public String getFaceImg()
        {
            return faceImg;
        }
    }
}
