package com.oblalio.hischoolactivity.base;

import android.support.v4.app.Fragment;

/**
 * A fragment that handles Back; it reports itself to its host (BackHandledInterface).
 */
public abstract class BackHandledFragment extends Fragment {
}
