package app.survey;

/**
 * The session a login returns. token is the credential the server issued for this phone; the
 * client sends it back as "Authorization: Bearer <token>".
 */
public final class UserSession {
    public final String token;
    public final String operatorId;
    public final String role;
    public final String email;
    public final long userId;
    public final String unitName;

    public UserSession(String token, String operatorId, String role, String email, long userId, String unitName) {
        this.token = token;
        this.operatorId = operatorId;
        this.role = role;
        this.email = email;
        this.userId = userId;
        this.unitName = unitName;
    }
}
