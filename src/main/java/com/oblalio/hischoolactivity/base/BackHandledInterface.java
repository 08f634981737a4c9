/*
 * Lets a host be told which BackHandledFragment is currently selected.
 */
package com.oblalio.hischoolactivity.base;

public interface BackHandledInterface {

    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
