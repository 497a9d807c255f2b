/*
 * Holds references to the seven views of one subscription row: a ConstraintLayout, a radio button
 * and five text views. Callers can then set them without looking them up again. inflate adds the
 * layout under the given parent and then calls bind on that parent; bind can also be called on a
 * view that already exists. bind passes rootView and each resource ID to e1.b_2.a in a fixed order
 * and builds the object only when every result is non-null. Otherwise it throws a
 * NullPointerException that names the first ID that failed.
 */
package app.billing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torverel.billing.R;

public final class SubscriptionItemBinding implements e1.a_2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatRadioButton radioButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView badgeText;

  private SubscriptionItemBinding(@NonNull View rootView, @NonNull ConstraintLayout container,
      @NonNull AppCompatRadioButton radioButton, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView priceText, @NonNull AppCompatTextView durationText,
      @NonNull AppCompatTextView discountText, @NonNull AppCompatTextView badgeText) {
    this.rootView = rootView;
    this.container = container;
    this.radioButton = radioButton;
    this.titleText = titleText;
    this.priceText = priceText;
    this.durationText = durationText;
    this.discountText = discountText;
    this.badgeText = badgeText;
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check gives a NullPointerException with the message "parent" before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    } else {
      // With a non-null parent, this two-argument inflate attaches the new layout to parent, so
      // bind runs on parent and the binding's rootView is parent itself.
      inflater.inflate(R.layout.a, parent);
      return bind(parent);
    }
  }

  @NonNull
  public static SubscriptionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id holding the failing
    // ID. For example, a null result for R.id.g exits with id == R.id.g, and the five later
    // lookups never run.
    missingId: {
      id = R.id.d;
      ConstraintLayout container = (ConstraintLayout) e1.b_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.g;
      AppCompatRadioButton radioButton = (AppCompatRadioButton) e1.b_2.a(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.i;
      AppCompatTextView titleText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.j;
      AppCompatTextView priceText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.l;
      AppCompatTextView durationText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.m;
      AppCompatTextView discountText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.s;
      AppCompatTextView badgeText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new SubscriptionItemBinding(rootView, container, radioButton, titleText, priceText,
          durationText, discountText, badgeText);
    }
    // getResourceName turns the numeric ID into its resource name so the message shows which view
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
