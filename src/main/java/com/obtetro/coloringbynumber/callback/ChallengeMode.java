/*
 * Single-method callback with no arguments and no result, signalling that a challenge has ended.
 */
package com.obtetro.coloringbynumber.callback;

/**
 * A speed-colouring challenge running in the editor. PathActivity calls it, in place of its own
 * finish, when the last colour of the picture has been painted.
 */
public interface ChallengeMode {
    void onChallengeFinished();
}
