// Stand-in for Play Games Services v2's PlayGames (not served as a jar): the two clients the code asks
// for. There is no Play Games app on this machine, so no player is ever signed in: the silent check and
// the sign-in both answer "not authenticated", and asking for the current player fails as the real
// client does without a sign-in.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {
    private static final String SIGN_IN_REQUIRED = "4: SIGN_IN_REQUIRED";

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(false));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                return Tasks.forResult(new AuthenticationResult(false));
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return () -> Tasks.forException(new IllegalStateException(SIGN_IN_REQUIRED));
    }
}
