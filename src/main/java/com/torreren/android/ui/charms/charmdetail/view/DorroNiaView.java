/*
 * Declares the operations an implementing screen must provide: progress indicators, toasts,
 * snackbars and messages, a comment box and its actions, login checks and prompts, and product,
 * cart, size, price, rating, spec, variant and share displays that each take the related Card.
 * Most methods are one-way commands; isLoggedIn and getUserProfile are the queries that return
 * state to the caller. Several product methods pass URLs, ids and prices as separate strings
 * alongside the Card, so callers must supply each piece themselves.
 */
package com.torreren.android.ui.charms.charmdetail.view;

import android.widget.EditText;

import com.torreren.android.d.e.a.card.CardDetails;
import com.torreren.android.card.model.Card;
import com.torreren.android.card.model.CardMedia;
import com.torreren.android.card.model.CharmVideo;
import com.torreren.android.network.model.user.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;

public interface DorroNiaView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showToast(String message);

    void showToast4(String cardId);

    void onCommentAction(String commentId);

    void onCommentCancelled();

    void openAllCast();

    void showDetails(CharmVideo images);

    void updateCount(String type, int status);


    boolean isLoggedIn();

    void showLogin();

    UserProfile getUserProfile();

    void showTags(CardMedia media);

    void openProductLink(String link, String productCode, Card data);

    /**
     * Receives the image view to fill, so the implementation decides which image to load into a
     * caller-owned view.
     */
    void loadImage(SimpleDraweeView profileImageView);

    /**
     * Takes both the text field and the avatar view, so one call can prepare the whole comment
     * box.
     */
    void setupCommentBox(EditText comment, SimpleDraweeView profileImageView);

    void showShareOptions(String share, String title, Card card);

    void showProductInfo(String url, String imageUrl, String purchaseId, String cartId, Card data);

    void showSizeDialog(String url, Card data, int count, String image, String price);

    void addToCart(CardDetails data, Card card);

    void showRating(String rating, String reviews, int status);

    void showLoginPrompt(String title, String subtitle, Card card);

    void showSnackbar(String message);

    void showPriceDialog(String url, String imageUrl, Card card);

    void showCartItem(String url, String imageUrl, String purchaseId, String status, Card data);

    void hideKeyboard();

    void showCharmSpec(String url, String imageUrl, String purchaseId, String cartId, String heading, String price, String name, String status, Card data);

    void showCharmVariant(String url, String imageUrl, String purchaseId, String cartId, String heading, String price, String name, String status, Card data);
}
