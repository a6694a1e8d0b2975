// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: told when
// AVInstallation.saveInBackground has finished.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
