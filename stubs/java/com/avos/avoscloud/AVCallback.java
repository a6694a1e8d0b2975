// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: the
// callback AVOSCloud.initialize reports to.
package com.avos.avoscloud;

public abstract class AVCallback<T> {
    protected abstract void internalDone0(T result, AVException e);
}
