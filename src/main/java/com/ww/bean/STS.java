/*
 * Plain holder for a security-token-service reply: a request id, the assumed role user and a set
 * of temporary credentials. Each nested entity is exposed through getters and setters with no
 * logic of its own.
 */
package com.ww.bean;

/**
 * sts
 */
public class STS {

    private String RequestId;

    private AssumedRoleUserEntity AssumedRoleUser;

    /**
     * Temporary key pair and token; see CredentialsEntity.
     */
    private CredentialsEntity Credentials;

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setAssumedRoleUser(AssumedRoleUserEntity AssumedRoleUser) {
        this.AssumedRoleUser = AssumedRoleUser;
    }

    public void setCredentials(CredentialsEntity Credentials) {
        this.Credentials = Credentials;
    }

    public String getRequestId() {
        return RequestId;
    }

    public AssumedRoleUserEntity getAssumedRoleUser() {
        return AssumedRoleUser;
    }

    public CredentialsEntity getCredentials() {
        return Credentials;
    }

    /**
     * Identity of the role taken on: its id and Arn.
     */
    public static class AssumedRoleUserEntity {
        private String AssumedRoleId;
        private String Arn;

        public void setAssumedRoleId(String AssumedRoleId) {
            this.AssumedRoleId = AssumedRoleId;
        }

        public void setArn(String Arn) {
            this.Arn = Arn;
        }

        public String getAssumedRoleId() {
            return AssumedRoleId;
        }

        public String getArn() {
            return Arn;
        }
    }

    /**
     * Holds the temporary key id, secret and token together with their Expiration; nothing is
     * checked or derived here.
     */
    public static class CredentialsEntity {
        private String AccessKeySecret;
        private String AccessKeyId;
        /**
         * Stored as an int exactly as set; this class applies no unit or conversion.
         */
        private int Expiration;
        private String SecurityToken;

        public void setAccessKeySecret(String AccessKeySecret) {
            this.AccessKeySecret = AccessKeySecret;
        }

        public void setAccessKeyId(String AccessKeyId) {
            this.AccessKeyId = AccessKeyId;
        }

        public void setExpiration(int Expiration) {
            this.Expiration = Expiration;
        }

        public void setSecurityToken(String SecurityToken) {
            this.SecurityToken = SecurityToken;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public int getExpiration() {
            return Expiration;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }
    }
}
