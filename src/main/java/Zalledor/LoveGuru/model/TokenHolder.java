/*
 * Mutable holder for one token string, readable by field or getter.
 */
package Zalledor.LoveGuru.model;

public class TokenHolder {

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    public String token;

}
