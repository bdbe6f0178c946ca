/*
 * Mutable holder for three strings, each set separately. toString prints all three, including the
 * session id, and prints an unset field as null.
 */
package app.config.xml.account;

/** The signed-in game-center account. */
public class UserAccount {

    public String uid;
    public String nickname;
    public String sessionId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "UserAccount{uid=" + uid + ", nickname=" + nickname + ", sessionId=" + sessionId + "}";
    }
}
