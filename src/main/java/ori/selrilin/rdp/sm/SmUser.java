/*
 * Mutable holder of a login, password, server address, token, gateway flag and port.
 */
package ori.selrilin.rdp.sm;

public class SmUser {
    public String login;
    public String password;
    public String serverAddr;
    public String token;
    public boolean Gateway;
    public int port;
}
