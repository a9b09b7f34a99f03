package com.renratro.android.util.rest.model;

/**
 * Body of the /v1/authtoken request (username, password) and of its answer (token and ids).
 */
public class AuthToken {
    private String username;
    private String password;
    private String authToken;
    private String endpointId;
    private String accountId;
    private String carrierId;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getAuthToken() { return authToken; }
    public String getEndpointId() { return endpointId; }
    public String getAccountId() { return accountId; }
    public String getCarrierId() { return carrierId; }
}
