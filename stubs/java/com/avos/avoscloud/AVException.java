// Stand-in for the LeanCloud push SDK (com.avos.avoscloud), which no registry serves here: the error
// its callbacks receive. The stand-in never fails, so it always passes null.
package com.avos.avoscloud;

public class AVException extends Exception {
}
