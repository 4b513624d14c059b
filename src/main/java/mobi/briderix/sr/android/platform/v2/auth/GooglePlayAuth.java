package mobi.briderix.sr.android.platform.v2.auth;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.utils.Disposable;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;

import app.billing.platform.Platform;
import app.social.auth.BaseSocialProvider;
import app.social.auth.SocialData;
import core.base.platform.ActivityResultListener;
import social.auth.SocialConfig;
import social.auth.SocialError;
import social.auth.SocialException;
import social.auth.UserCallback;

/**
 * Login through Play Games Services (v2). The user is the signed-in Play Games player: its player
 * id, display name and icon. Sign-in needs no activity result, so none is claimed here.
 */
public class GooglePlayAuth extends BaseSocialProvider implements ActivityResultListener, Disposable {

    private Activity activity;

    public GooglePlayAuth(Activity activity, SocialConfig config) {
        super(Platform.GPGS, config);
        this.activity = activity;
    }

    /**
     * Silent login: succeeds only when the device is already signed in to Play Games.
     */
    @Override
    public void authenticate(SocialData defaultUser, UserCallback callback) {
        if (!beginAction(callback)) {
            return;
        }
        final GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        client.isAuthenticated()
                .addOnSuccessListener(result -> onAuthenticationResult(result))
                .addOnFailureListener(e -> failPending(new SocialException(SocialError.LOGIN_FAILED, e.getMessage())));
    }

    /**
     * Interactive login: shows the Play Games sign-in when the device is not signed in yet.
     */
    @Override
    public void loginAsGuest(UserCallback callback) {
        if (!beginAction(callback)) {
            return;
        }
        final GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        client.signIn()
                .addOnSuccessListener(result -> onAuthenticationResult(result))
                .addOnFailureListener(e -> failPending(new SocialException(SocialError.LOGIN_FAILED, e.getMessage())));
    }

    /**
     * Play Games v2 keeps the device signed in; there is no sign-out to perform.
     */
    @Override
    public void setSuspended(boolean used) {
    }

    private void onAuthenticationResult(AuthenticationResult result) {
        if (result == null || !result.isAuthenticated()) {
            failPending(new SocialException(SocialError.LOGIN_FAILED));
            return;
        }
        PlayGames.getPlayersClient(activity).getCurrentPlayer()
                .addOnSuccessListener(player -> finishWith(createUser(player)))
                .addOnFailureListener(e -> failPending(new SocialException(SocialError.SOCIAL_REQUEST_FAILURE, e.getMessage())));
    }

    private SocialData createUser(Player player) {
        final SocialData userData = new SocialData();
        userData.setSocialType(Platform.GPGS);
        userData.setId(player.getPlayerId());
        userData.setName(player.getDisplayName());
        userData.setAvatarUrl(player.getIconImageUri() != null ? player.getIconImageUri().toString() : null);
        return userData;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void dispose() {
        activity = null;
    }
}
