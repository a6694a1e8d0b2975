// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: the
// LeanCloud user. The app never logs in to LeanCloud, so there is no current user.
package com.avos.avoscloud;

public class AVUser {
    private String username;
    private String email;

    /**
     * Always null: no one is logged in to LeanCloud.
     */
    public static AVUser getCurrentUser() {
        return null;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }
}
