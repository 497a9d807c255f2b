/*
 * Holds references to the twelve views of the subscription list screen: a LinearLayout, a
 * ConstraintLayout, two SubscriptionOptionView options and eight text views. inflate adds the
 * layout under the given parent and binds against that parent, while bind accepts any view that
 * already holds the layout. bind passes rootView and each resource ID to e1.b_2.a one after
 * another, casts each result to its expected class and returns a binding only when all twelve are
 * non-null. The first null result stops the search and becomes a NullPointerException that carries
 * that ID's resource name.
 */
package app.billing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torverel.billing.R;
import com.torverel.billing.view.SubscriptionOptionView;

public final class SubscriptionListBinding implements e1.a_2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SubscriptionOptionView monthlyOption;

  @NonNull
  public final SubscriptionOptionView yearlyOption;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView savingsText;

  @NonNull
  public final AppCompatTextView trialText;

  @NonNull
  public final AppCompatTextView noteText;

  private SubscriptionListBinding(@NonNull View rootView, @NonNull AppCompatTextView headerText,
      @NonNull LinearLayout optionsLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull SubscriptionOptionView monthlyOption, @NonNull SubscriptionOptionView yearlyOption,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView footerText, @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView savingsText, @NonNull AppCompatTextView trialText,
      @NonNull AppCompatTextView noteText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.optionsLayout = optionsLayout;
    this.contentLayout = contentLayout;
    this.monthlyOption = monthlyOption;
    this.yearlyOption = yearlyOption;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.priceText = priceText;
    this.savingsText = savingsText;
    this.trialText = trialText;
    this.noteText = noteText;
  }

  @NonNull
  public static SubscriptionListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    } else {
      // Because parent is non-null, this overload attaches the inflated layout to parent; the
      // binding is then built from parent, so rootView is parent and not the layout's own top
      // view.
      inflater.inflate(R.layout.b, parent);
      return bind(parent);
    }
  }

  @NonNull
  public static SubscriptionListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that, after a break out of this labeled block, it
    // still names the lookup that returned null. If R.id.e is missing, for instance, headerText,
    // optionsLayout and contentLayout are found, the block is left with id == R.id.e, and the
    // remaining eight lookups are skipped.
    missingId: {
      id = R.id.a;
      AppCompatTextView headerText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.b;
      LinearLayout optionsLayout = (LinearLayout) e1.b_2.a(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.c;
      ConstraintLayout contentLayout = (ConstraintLayout) e1.b_2.a(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.e;
      // A non-null result of some other class makes this cast throw ClassCastException instead of
      // the missing-view NullPointerException; the same holds for every cast in this block.
      SubscriptionOptionView monthlyOption = (SubscriptionOptionView) e1.b_2.a(rootView, id);
      if (monthlyOption == null) {
        break missingId;
      }

      id = R.id.f;
      SubscriptionOptionView yearlyOption = (SubscriptionOptionView) e1.b_2.a(rootView, id);
      if (yearlyOption == null) {
        break missingId;
      }

      id = R.id.h;
      AppCompatTextView titleText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.k;
      AppCompatTextView subtitleText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.n;
      AppCompatTextView footerText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.o;
      AppCompatTextView priceText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.p;
      AppCompatTextView savingsText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (savingsText == null) {
        break missingId;
      }

      id = R.id.q;
      AppCompatTextView trialText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (trialText == null) {
        break missingId;
      }

      id = R.id.r;
      AppCompatTextView noteText = (AppCompatTextView) e1.b_2.a(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, so no field of the binding is
      // null.
      return new SubscriptionListBinding(rootView, headerText, optionsLayout, contentLayout,
          monthlyOption, yearlyOption, titleText, subtitleText, footerText, priceText, savingsText,
          trialText, noteText);
    }
    // The message is the fixed prefix joined with the resource name of the ID still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
