/*
 * An immutable text fragment that HttpHeaders.buildUserAgent places in the User-Agent string.
 */
package cn.m4399.login.union.support.network;

public class UserAgentPart {
    final int position;
    final String text;

    public UserAgentPart(int position, String text) {
        this.position = position; // 0 for head, otherwise tail
        this.text = text;
    }
}
