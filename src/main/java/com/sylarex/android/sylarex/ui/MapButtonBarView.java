/*
 * Runs a collapsible bar of map buttons, plus a main toggle button, a secondary button that
 * mirrors the chosen bar button, and a trash bin used when dragging. The bar itself is a scrolling
 * row of buttons. The main, secondary and bin views are added to the RelativeLayout passed to
 * attachMainButton, so that call must come before anything that shows the secondary button or the
 * bin. Clicks, long clicks and drag events all come back to this class, which then updates the
 * expanded and locked flags. Those flags set the vertical offsets of every view. The lock state
 * and the active button's tag are stored in AppSettings, and the listener is told about choices
 * and lock changes.
 */
package com.sylarex.android.sylarex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylarex.android.sylarex.AppSettings;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DisplayUtils;

import java.util.ArrayList;

// Bar of map buttons with a main toggle button, a secondary button for the active one and a lock
public class MapButtonBarView extends ViewGroup implements View.OnClickListener, View.OnDragListener, View.OnLongClickListener {
    /**
     * Bar buttons in display order, tagged 1..n by setButtons. The lock button is appended last
     * with tag 999 and is laid out and measured with the rest.
     */
    private final ArrayList<MapButton> buttons;
    /**
     * Gap in dp between buttons and around the row. It is converted to pixels each time it is
     * used.
     */
    private final int margin = 14;
    private HorizontalScrollView scrollView;
    private ViewGroup buttonContainer;
    private MapButton mainButton;
    private MapButton lockButton;
    /**
     * Copy of the chosen bar button shown next to the main button. It is null when no button is
     * active, and its tag matches the tag of the button it mirrors.
     */
    private MapButton secondaryButton;
    /**
     * Exists only while a drag is in progress or its hide animation is running. Otherwise it is
     * null.
     */
    private ImageView basketBin;

    /**
     * Vertical travel of 61dp shared by the bar, the main button, the secondary button and the
     * bin. For example, on a density-2 screen it is 122px.
     */
    private int buttonOffset;
    private boolean expanded = false;
    private boolean locked = false;
    /**
     * True only while the drag is over the main button, so ending the drag there counts as a drop
     * on the bin.
     */
    private boolean dragging;
    private boolean persistSelection = true; // whether the active button is saved and restored
    private ButtonActionListener listener = null;

    public MapButtonBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttons = new ArrayList<>();
        initViews();
    }

    public MapButtonBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buttons = new ArrayList<>();
        initViews();
    }

    public MapButtonBarView(final Context context) {
        super(context);
        buttons = new ArrayList<>();
        initViews();
    }

    /**
     * Linear search that unboxes each tag to int and returns the first match, or null. Once
     * setButtons has run, tag 999 finds the lock button.
     */
    private MapButton findButtonByTag(final int tag) {
        for (MapButton button : buttons)
            if ((int) button.getTag() == tag)
                return button;

        return null;
    }

    /**
     * Ignored unless the bar is expanded. While locked, toggleExpanded refuses to run, so the bar
     * cannot collapse.
     */
    private void toggleLock(final boolean animated) {
        if (!expanded) return;

        locked = !locked;
        if (listener != null) listener.onLockToggled();

        lockButton.setImageResourceId(locked ? R.drawable.map_button_lock_closed : R.drawable.map_button_lock_opened);

        // Slide the main and secondary buttons to their locked or unlocked positions
        if (animated) {
            // Locking moves the main button from its expanded position (-buttonOffset) down to
            // +buttonOffset, and unlocking reverses that. For example, at 122px it goes from -122
            // to +122.
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(mainButton, TRANSLATION_Y, locked ? -buttonOffset : buttonOffset, locked ? buttonOffset : -buttonOffset);
            ObjectAnimator animator1 = null;

            if (secondaryButton != null) {
                // The secondary button moves with the main button, from the same start.
                animator1 = ObjectAnimator.ofFloat(secondaryButton, TRANSLATION_Y, !locked ? buttonOffset : -buttonOffset, locked ? buttonOffset : -buttonOffset);
            }

            AnimatorSet animatorSet = new AnimatorSet();

            if (animator1 != null) animatorSet.playTogether(animator0, animator1);
            else animatorSet.playTogether(animator0);

            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // The lock icon is only marked active once the slide finishes. The
                    // non-animated path leaves this to resetState.
                    lockButton.setActive(locked);
                }
            });
            animatorSet.start();
        } else {
            // Jumps straight to the end positions of the animated branch, with no listener and no
            // change to the lock's active state.
            mainButton.setTranslationY(locked ? buttonOffset : -buttonOffset);
            if (secondaryButton != null) {
                secondaryButton.setTranslationY(locked ? buttonOffset : -buttonOffset);
            }
        }

        // Darker background while locked
        setBackgroundColor(locked ? 0xFF707070 : 0xEED4D4D4);

        // Save locked value
        AppSettings.getInstance().setMapButtonBarLocked(locked);
    }

    /**
     * Flips expanded; while locked it does nothing. Expanding lifts the main and secondary buttons
     * to -buttonOffset and rotates the main button to 45 degrees. It also slides the bar from
     * +buttonOffset up to 0 so it comes into view. Collapsing reverses all three.
     */
    private void toggleExpanded(final boolean animated) {
        if (locked) return;
        expanded = !expanded;

        // Move the buttons and the bar up or down, rotating the main button
        if (animated) {
            ObjectAnimator animator0 = ObjectAnimator.ofFloat(mainButton, TRANSLATION_Y, expanded ? 0f : -buttonOffset, expanded ? -buttonOffset : 0f);
            animator0.setDuration(200);
            animator0.start();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mainButton, ROTATION, expanded ? 0f : 45f, !expanded ? 0f : 45f);
            animator1.setDuration(200);
            animator1.start();

            if (secondaryButton != null) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondaryButton, TRANSLATION_Y, expanded ? 0f : -buttonOffset, expanded ? -buttonOffset : 0f);
                animator2.setDuration(200);
                animator2.start();
            }

            ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, TRANSLATION_Y, expanded ? buttonOffset : 0f, !expanded ? buttonOffset : 0f);
            animator3.setDuration(200);
            animator3.start();
        }
        else {
            mainButton.setTranslationY(expanded ? -buttonOffset : 0f);
            if (secondaryButton != null) {
                secondaryButton.setTranslationY(expanded ? -buttonOffset : 0f);
            }

            // Collapsed leaves the bar pushed down by buttonOffset. Expanded puts it back at 0.
            setTranslationY(!expanded ? buttonOffset : 0f);
        }
    }

    /**
     * Copies active state, uniform padding and enabled state from the bar button. Icon and tag are
     * set only in setActiveButton.
     */
    private void syncSecondaryButton(final MapButton button) {
        secondaryButton.setActive(button.isActive());
        secondaryButton.setPadding(button.getPadding(), button.getPadding(), button.getPadding(), button.getPadding());
        secondaryButton.setEnabled(button.isEnabled());
    }

    /**
     * Called by every constructor. It builds the scroll view with its custom container, the main
     * button and the lock button. None of them is attached to the outer layout here.
     */
    private void initViews() {
        setBackgroundColor(0xEED4D4D4);

        // Add a horizontal scroll view to show all different buttons
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        buttonOffset = (int) DisplayUtils.getInstance().dpToPx(61);

        // Anonymous container that places buttons in one row. Its width grows with the button
        // count, so the HorizontalScrollView can scroll it.
        buttonContainer = new ViewGroup(getContext()) {
            @Override
            protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
                int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
                int m = (int) DisplayUtils.getInstance().dpToPx(margin);
                boolean isLayoutRTL = DisplayUtils.getInstance().isRtl();
                // Centres each button vertically in the container's height.
                int top = (b - t - buttonSize) / 2;
                int posX = m;

                for (MapButton button : buttons) {
                    // Finds the lock by its fixed tag. In RTL it is pinned to the container's
                    // right end while the numbered buttons still run left to right.
                    if (button.getTag().equals(999)) {

                        // In right-to-left layouts the lock goes at the right end
                        if (isLayoutRTL) {
                            // Uses the container's width. Since onMeasure makes that at least the
                            // scroll view width, the lock lands at the visible right edge when the
                            // row is short.
                            posX = r - l - buttonSize - m;
                            button.layout(posX, top, posX + buttonSize, top + buttonSize);
                        }
                        else {
                            button.layout(posX, top, posX + buttonSize, top + buttonSize);
                            posX += m + buttonSize;
                        }
                    }
                    else {
                        button.layout(posX, top, posX + buttonSize, top + buttonSize);
                        posX += m + buttonSize;
                    }
                }
            }

            @Override
            protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
                int m = (int) DisplayUtils.getInstance().dpToPx(margin);
                int nbButtons = buttons.size();

                // Each button has a margin on both sides. For example, 3 bar buttons plus the lock
                // gives 4 * size + 5 * m. Because the parent measures this container before the
                // scroll view, the minimum comes from the scroll view's previous measurement.
                int totalWidth = Math.max(nbButtons * buttonSize + (nbButtons + 1) * m, scrollView.getMeasuredWidth());
                int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Takes the given height whatever the mode, and ignores the width spec in favour
                // of the computed row width.
                setMeasuredDimension(totalWidth, totalHeight);

                int buttonMeasureSpecWidth = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY);
                int buttonMeasureSpecHeight = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY);

                for (MapButton button : buttons)
                    button.measure(buttonMeasureSpecWidth, buttonMeasureSpecHeight);
            }
        };

        // Show the scroll view and button panel
        addView(scrollView);
        scrollView.addView(buttonContainer);

        // Create the main button
        int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
        int m = (int) DisplayUtils.getInstance().dpToPx(margin);
        mainButton = new MapButton(getContext());
        // The main button is created here but only shown after attachMainButton adds it to a
        // RelativeLayout.
        mainButton.setupAsMainButton();

        // Make sure the button is added to the bottom right corner (always)
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Half a margin from the parent's bottom-right corner. The secondary button and bin
        // margins are computed from this same spot.
        buttonParams.setMargins(0, 0, m / 2, m / 2);

        mainButton.setLayoutParams(buttonParams);
        mainButton.setOnClickListener(this);
        mainButton.setOnDragListener(this);

        // Create the lock button
        lockButton = new MapButton(getContext());
        lockButton.setImageResourceId(R.drawable.map_button_lock_opened);
        lockButton.setupAsLockButton();
        // The lock gets only a click listener, so it cannot be long-pressed or dragged.
        lockButton.setOnClickListener(this);

        // Fixed tag so the lock can be told apart from the numbered buttons
        lockButton.setTag(999);
    }

    /**
     * Order matters: setActiveButton creates or updates the secondary button, and only then is its
     * tag saved and its loading state set. So the secondary button is never null in the last step.
     */
    private void onButtonSelected(final MapButton button) {
        setActiveButton(button);

        // Collapse the bar if the button asks for it
        if (button.collapsesBar()) {
            collapseIfExpanded();
        }

        // Save active button if supported
        saveActiveButton();

        // Notify the listener
        if (listener != null) {
            listener.onButtonChosen(button);
        }

        // Show the loading state on the secondary button
        if (button.startsLoadingOnClick()) {
            secondaryButton.setLoading(true);
        }
    }

    /**
     * A negative stored value means nothing was saved. If the saved tag no longer matches any
     * button, findButtonByTag gives null and setActiveButton clears the secondary button.
     */
    private void restoreActiveButton() {
        int activeButton = AppSettings.getInstance().getMapActiveButton();
        if (activeButton < 0) return;

        MapButton button = findButtonByTag(activeButton);
        setActiveButton(button);
    }

    private void saveActiveButton() {
        // The stored value is the tag, which is the button's 1-based position. After a new list is
        // set it restores whatever button is at that position.
        if (!persistSelection) return;

        int activeButton = secondaryButton == null ? -1 : (int) secondaryButton.getTag();
        AppSettings.getInstance().setMapActiveButton(activeButton);
    }

    /**
     * Looks up the bar button behind the secondary button by tag. If it is gone, nothing happens.
     */
    private void onSecondaryClicked() {
        MapButton button = findButtonByTag((int) secondaryButton.getTag());
        if (button == null) return;

        // Only act on the original button while the secondary one is enabled
        if (secondaryButton.isEnabled()) {
            button.toggleActive();
        }

        // Notify the listener
        if (listener != null) listener.onButtonChosen(button);

        // Show the loading state on the secondary button
        if (button.startsLoadingOnClick()) {
            secondaryButton.setLoading(true);
        }

        collapseIfExpanded();
    }

    /**
     * Scales from the current scale, so calling it again while already enlarged changes nothing.
     */
    private void enlargeMainButton() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mainButton, SCALE_X, 1.3f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mainButton, SCALE_Y, 1.3f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    private void restoreMainButton() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mainButton, SCALE_X, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mainButton, SCALE_Y, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Reuses an existing bin, such as one still fading out, and only adds it to the layout when it
     * was just created.
     */
    private void showBasketBin() {
        boolean basketJustCreated = basketBin == null;

        if (basketBin == null) {
            basketBin = new ImageView(getContext());
            basketBin.setImageResource(R.drawable.map_button_basket_bin);
        }

        int width = basketBin.getDrawable().getMinimumWidth();
        int height = basketBin.getDrawable().getMinimumHeight();

        int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
        int m = (int) DisplayUtils.getInstance().dpToPx(margin);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Centres the bin over the main button's square. For example, with a 112px button, a 28px
        // margin and an 80px-wide drawable, the right margin is 14 + 16 = 30.
        buttonParams.setMargins(0, 0, m / 2 + (buttonSize - width) / 2, m / 2 + (buttonSize - height) / 2);
        basketBin.setLayoutParams(buttonParams);

        // Adjust position to the same offset as the row of buttons
        if (expanded) {
            // Matches the main button's lifted position, so the rise animation starts from where
            // the main button is.
            basketBin.setTranslationY(-buttonOffset);
        }

        // Add to parent if just created
        RelativeLayout parent = (RelativeLayout) mainButton.getParent();
        if (basketJustCreated) {
            parent.addView(basketBin);
            // Keeps the main button drawn above the bin it was just added under.
            mainButton.bringToFront();
        }

        // Animate the appearance of the basket bin
        float translationY = (float) buttonSize + DisplayUtils.getInstance().dpToPx(15f);
        translationY += expanded ? buttonOffset : 0f;

        // Reset to transparent every time so a reused bin fades in again.
        basketBin.setAlpha(0f);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(basketBin, TRANSLATION_Y, -translationY);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(basketBin, ALPHA, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorAlpha);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    private void hideBasketBin() {
        if (basketBin != null) {
            // Slides the bin back down to the main button's level and fades it out. After that it
            // is removed and the field is cleared so the next show creates a new one.
            float translationY = expanded ? buttonOffset : 0f;

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(basketBin, TRANSLATION_Y, -translationY);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(basketBin, ALPHA, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorY, animatorAlpha);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    RelativeLayout parent = (RelativeLayout) mainButton.getParent();
                    parent.removeView(basketBin);
                    basketBin = null;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Used when the drag ends: the bin grows and fades out, then is removed, whether or not the
     * button was dropped on it.
     */
    private void dismissBasketBin() {
        if (basketBin != null) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(basketBin, SCALE_X, 1.3f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(basketBin, SCALE_Y, 1.3f);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(basketBin, ALPHA, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    RelativeLayout parent = (RelativeLayout) mainButton.getParent();
                    parent.removeView(basketBin);
                    basketBin = null;
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Null removes the secondary button from the main button's parent. If there is a secondary
     * button with the same tag, it is only resynced. Otherwise the existing one is reused with a
     * new icon and tag, or a new one is created and placed next to the main button.
     */
    private void setActiveButton(final MapButton button) {

        // Null clears the secondary button (i.e. user has dismissed the active button)
        if (button == null && secondaryButton != null) {
            ((RelativeLayout) mainButton.getParent()).removeView(secondaryButton);
            secondaryButton = null;
            return;
        }

        if (button != null) {
            // Same button already shown: only refresh its state
            if (secondaryButton != null && secondaryButton.getTag().equals(button.getTag())) {
                syncSecondaryButton(button);
                return;
            }

            // Create a new button or adjust an existing one
            if (secondaryButton == null) {
                secondaryButton = new MapButton(getContext());
                secondaryButton.setImageResourceId(button.getImageResourceId());
                secondaryButton.setSecondary(true);
                secondaryButton.setPadding(button.getPadding(), button.getPadding(), button.getPadding(), button.getPadding());

                int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
                int m = (int) DisplayUtils.getInstance().dpToPx(margin);

                // Make sure the button is added to the bottom right corner
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // A right margin of buttonSize + m leaves a half-margin gap left of the main
                // button. The main button's right edge is inset m/2 and it is buttonSize wide.
                buttonParams.setMargins(0, 0, buttonSize + m, m / 2);
                secondaryButton.setLayoutParams(buttonParams);

                // Starts at the same offset the main button has in the current state: lifted when
                // expanded, lowered when locked, 0 when collapsed.
                if (!locked && expanded) {
                    secondaryButton.setTranslationY(-buttonOffset);
                }
                else if (locked) {
                    secondaryButton.setTranslationY(buttonOffset);
                }

                RelativeLayout parent = (RelativeLayout) mainButton.getParent();
                parent.addView(secondaryButton);

                // Add a click listener to propagate clicks
                secondaryButton.setOnClickListener(this);

                // Long click listener for drag and drop
                secondaryButton.setOnLongClickListener(this);

                // Drag and drop listener
                secondaryButton.setOnDragListener(this);
            }
            else {
                secondaryButton.setImageResourceId(button.getImageResourceId());
                // The active state toggled here is overwritten by syncSecondaryButton at the end
                // of the method.
                secondaryButton.toggleActive();
            }

            secondaryButton.setShowSpinnerWhenClicked(button.getShowSpinnerWhenClicked());
            secondaryButton.setTag(button.getTag());
            secondaryButton.setEnabled(button.isEnabled());
        }
        else
            return;

        syncSecondaryButton(button);
    }

    /**
     * Must run before setButtons restores a saved selection and before any drag. The secondary
     * button and the bin are cast to and added into this same parent.
     */
    public void attachMainButton(final RelativeLayout parent) {

        // Make sure the button is added to the bottom right corner (always)
        int buttonSize = (int) getResources().getDimension(R.dimen.map_button_size);
        int m = (int) DisplayUtils.getInstance().dpToPx(margin);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.setMargins(0, 0, m / 2, m / 2);
        mainButton.setLayoutParams(buttonParams);

        parent.addView(mainButton);
    }

    /**
     * Stops the loading state only when the given button is the one the secondary button mirrors.
     * The match is by tag.
     */
    public void resetSecondaryIfActive(MapButton button) {
        if (secondaryButton == null) return;

        if (button.getTag().equals(secondaryButton.getTag())) {
            secondaryButton.stopLoading();
        }
    }

    // Replace the buttons shown in the bar
    public void setButtons(final ArrayList<MapButton> buttons) {
        // The old list includes the lock button, so it is removed too and added back at the end.
        for (MapButton button : this.buttons)
            buttonContainer.removeView(button);

        this.buttons.clear();

        // Tags start at 1
        int nextTag = 1;
        for (MapButton button : buttons) {
            button.setTag(nextTag);
            button.setOnClickListener(this);
            buttonContainer.addView(button);
            this.buttons.add(button);
            nextTag++;
        }

        if (persistSelection) {
            // Runs before the lock is appended, so a saved tag can only match a bar button. A
            // saved tag needs attachMainButton to have run, because creating the secondary button
            // casts the main button's parent.
            restoreActiveButton();
        }
        else {
            // Without persistence the first button in the new list becomes active, which needs a
            // list with at least one button.
            setActiveButton(buttons.get(0));
        }

        // Add the lock button, if any
        if (lockButton != null) {
            buttonContainer.addView(lockButton);
            this.buttons.add(lockButton);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Each toggle flips the current state without animating. From the start state (collapsed,
     * unlocked), expanding succeeds and then locking succeeds, ending expanded and locked. If
     * already locked, toggleExpanded returns early and toggleLock unlocks.
     */
    public void resetState() {

        // Forbid this action if no lock
        if (lockButton == null) return;

        // Toggle without animation
        toggleExpanded(false);
        toggleLock(false);

        // The non-animated toggleLock never marks the lock active, so it is done here.
        if (locked && !lockButton.isActive()) {
            lockButton.setActive(true);
        }
    }

    /**
     * Pushes a bar button's changed state to the secondary button, but only if that button is the
     * one it mirrors.
     */
    public void syncSecondaryIfActive(MapButton button) {
        if (secondaryButton == null) return;

        if (secondaryButton.getTag().equals(button.getTag())) {
            syncSecondaryButton(button);
        }
    }

    /**
     * Has no effect while locked, so a locked bar stays expanded after a selection.
     */
    public void collapseIfExpanded() {
        if (!expanded || locked) return;
        toggleExpanded(true);
    }

    /**
     * The checks run in order: main, then lock, then secondary. Any other view that reaches here
     * is cast to MapButton, as setButtons registers this listener only on MapButtons.
     */
    @Override
    public void onClick(final View v) {

        // The main button expands or collapses the bar
        if (v == mainButton) {
            toggleExpanded(true);
            return;
        }

        // Handle clicks on the lock button
        if (v == lockButton) {
            toggleLock(true);
            return;
        }

        // The secondary button acts on the button it stands for
        if (v == secondaryButton) {
            onSecondaryClicked();
            return;
        }

        // Otherwise, one of the buttons in the bar has been clicked
        MapButton button = (MapButton) v;
        onButtonSelected(button);
    }

    @Override
    public boolean onDrag(final View v, final DragEvent event) {

        // Prevent actions if not in the secondary or main button
        if ((v != secondaryButton) && (v != mainButton)) return false;

        // Delegate actions
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (v == secondaryButton) {
                    // The dragged secondary button is hidden while its shadow moves, and is made
                    // visible again on an end away from the bin.
                    secondaryButton.setVisibility(View.INVISIBLE);
                }
                dragging = false;
                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                if (dragging) {
                    // A drop over the main button clears the active selection and saves -1, so it
                    // is not restored later.
                    setActiveButton(null);
                    saveActiveButton();
                }
                else {
                    // Undoes the 1.3 scale set by onLongClick and shows the view again. This also
                    // runs for the main button.
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                    v.setVisibility(View.VISIBLE);
                }

                restoreMainButton();
                dismissBasketBin();
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                // Only the main button takes the drop; the drag starts over the secondary one.
                if (v != mainButton) return true;
                dragging = true;
                enlargeMainButton();
                showBasketBin();
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                dragging = false;
                restoreMainButton();
                hideBasketBin();
                return true;
        }

        return true;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // The container keeps its own measured width, which can be wider than the bar. The scroll
        // view fills the bar and scrolls over it.
        buttonContainer.layout(0, 0, buttonContainer.getMeasuredWidth(), buttonContainer.getMeasuredHeight());
        scrollView.layout(0, 0, width, height);
    }

    @Override
    public boolean onLongClick(final View v) {
        // Only the secondary button can be long-pressed. It grows to 1.3 first, and the drag
        // starts after that animation.
        if (v != secondaryButton) return false;
        final MapButton button = (MapButton) v;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(button, SCALE_X, 1.3f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(button, SCALE_Y, 1.3f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);

                ButtonDragShadow shadowBuilder = new ButtonDragShadow(button);

                // Only draggable buttons start a drag
                boolean canDrag = button.isDraggable();
                if (canDrag) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // startDragAndDrop is used on API 24 and later, and the older startDrag
                        // below that. Both are called with no clip data and no flags.
                        button.startDragAndDrop(null, shadowBuilder, null, 0);
                    }
                    else {
                        //noinspection deprecation
                        button.startDrag(null, shadowBuilder, null, 0);
                    }
                }
                else {
                    // A button that cannot be dragged shrinks back to normal size right away.
                    button.setScaleX(1.0f);
                    button.setScaleY(1.0f);
                }
            }
        });

        animatorSet.start();

        // The long click is consumed even when the button cannot be dragged.
        return true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes from the specs whatever their mode, so the bar needs bounded dimensions from its
        // parent.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(totalWidth, totalHeight);

        int buttonMeasureSpecWidth = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        int buttonMeasureSpecHeight = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);

        // The container is measured before the scroll view, which in turn measures the container
        // again as its child.
        buttonContainer.measure(buttonMeasureSpecWidth, buttonMeasureSpecHeight);
        scrollView.measure(buttonMeasureSpecWidth, buttonMeasureSpecHeight);
    }

    public void setListener(ButtonActionListener listener) {
        this.listener = listener;
    }

    /**
     * Gets lock changes and button choices, whether made from the bar or through the secondary
     * button.
     */
    public interface ButtonActionListener {
        void onLockToggled();

        void onButtonChosen(MapButton button);
    }

    // Drag shadow drawn 1.3 times larger than the dragged view
    private static class ButtonDragShadow extends View.DragShadowBuilder {
        public ButtonDragShadow(final View view) {
            super(view);
        }

        @Override
        public void onDrawShadow(final Canvas canvas) {
            canvas.scale(1.3f, 1.3f);
            getView().draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(final Point outShadowSize, final Point outShadowTouchPoint) {
            View view = getView();

            // Grows the shadow to match the 1.3 scale in onDrawShadow. For example, a 56px view
            // gives a 72px shadow (72.8 truncated) with its touch point at 36,36.
            int width = (int) (view.getWidth() * 1.3f);
            int height = (int) (view.getHeight() * 1.3f);

            outShadowSize.set(width, height);
            outShadowTouchPoint.set(width / 2, height / 2);
        }
    }
}
