// Stand-in for Play Games Services v2's PlayersClient (not served as a jar): the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
