/*
 * Inflates the expiration screen layout and looks up its root, header, two lists and three mode
 * buttons once, exposing them as final fields for the fragment. It also installs a layout
 * transition on one container, so layout changes inside it are animated.
 */
package app.expiration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.resids.items.ItemIds;
import app.resids.items.ItemResIds;
import app.util2.ViewAnimUtil;

/**
 * Holds and initializes view references for the expiration screen.
 */
public class ExpirationViews {

  public final ViewGroup root;
  public final View header;

  public final ListView expirationList;
  public final ListView strikeList;
  public final View manualButton;
  public final View closestButton;
  public final View spotButton;

  public ExpirationViews(View view) {
    // The layout's root must be a ViewGroup, because the fragment returns it from onCreateView.
    root = (ViewGroup) view;

    header = view.findViewById(ItemIds.headerId);

    expirationList = view.findViewById(ItemIds.expirationListId);
    strikeList = view.findViewById(ItemIds.strikeListId);

    manualButton = view.findViewById(ItemIds.manualButtonId);
    closestButton = view.findViewById(ItemIds.closestButtonId);
    spotButton = view.findViewById(ItemIds.spotButtonId);

    ViewGroup group = view.findViewById(ItemIds.transitionContainerId);
    group.setLayoutTransition(ViewAnimUtil.createLayoutTransition());
  }

  public static ExpirationViews inflate(LayoutInflater inflater, ViewGroup container) {
    // attachToRoot is false, so the returned root is not yet attached to the container.
    return new ExpirationViews(inflater.inflate(ItemResIds.expirationScreenId, container, false));
  }
}
