/* Stand-in for the channel SDK facade, a sign-in and billing service that is not served by any registry: only the members the project calls. */
package com.weldatra.open;

public interface ChangeRoleNameCallback {
    void callback(String code);
}
