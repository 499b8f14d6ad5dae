/*
 * Holds the shared state of an on-screen piano keyboard view: the Instrument, the key geometry,
 * the scaled key and letter bitmaps, and a map from touch pointer id to held note. Geometry is
 * valid only after the first layout. setKeyboardListener registers a one-shot layout listener that
 * records the view height, calls setVisibleKeys to size the keys and rescale the bitmaps, and then
 * fires onReady. keyAt turns a touch position into a note by trying the black keys in the top half
 * before the white keys. Subclasses call pressKey and releaseKey so the instrument plays and the
 * listener is notified together.
 */
package com.evtavia.pianokeyboard.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evtavia.pianokeyboard.R;
import com.evtavia.pianokeyboard.config.ScreenConfig;
import com.evtavia.pianokeyboard.image.BitmapScaler;
import com.evtavia.pianokeyboard.instrument.base.Instrument;

import java.util.HashMap;

public abstract class BaseKeyboard extends SurfaceView implements View.OnTouchListener {
    /**
     * Bottom edge of the black keys, set to half the view height; touches below it can only hit
     * white keys.
     */
    protected int blackKeyMaxY;
    protected Bitmap blackKeyPressedBitmap;
    protected Bitmap blackKeyPressedScaled;
    protected int blackKeyWidth;
    protected Instrument instrument;
    protected Context context;
    protected boolean ready;
    /**
     * Maps each pointer id to the note it holds, so a pointer holds at most one note;
     * setInstrument replaces it and reset clears it.
     */
    protected HashMap<Integer, Integer> activePointers;
    /**
     * Slot index of the leftmost visible white key; setInstrument resets it to 0.
     */
    protected int firstKey;
    protected int keyWidth = 0;
    /**
     * Added to the slot before taking it modulo 7 to pick a letter bitmap; its value comes from
     * the instrument.
     */
    protected int letterOffset = 0;
    protected int letterPadding = 20;
    protected int letterY = 0;
    /**
     * Left edge of a black key within its column, which centres the key on the border with the
     * next column.
     */
    protected int startOffset;
    protected int viewHeight;
    protected Bitmap[] letterBitmaps;
    protected Bitmap[] letterSources;
    /**
     * Number of white-key columns across the screen width; it stays 12 until setVisibleKeys
     * changes it.
     */
    public int visibleKeys = 12;
    protected BaseKeyboard.KeyboardListener listener;
    protected Bitmap blackKeyBitmap;
    protected Bitmap blackKeyScaled;
    protected Bitmap whiteKeyBitmap;
    protected Bitmap whiteKeyPressedBitmap;
    protected Bitmap whiteKeyPressedScaled;
    protected Bitmap whiteKeyScaled;

    public BaseKeyboard(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initView();
    }

    private void initView() {
        // Puts the surface above the window with a transparent pixel format, and turns drawing
        // back on so that onDraw runs, which SurfaceView otherwise skips.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setWillNotDraw(false);
    }

    // Only the upper part of the keyboard can hit a black key.
    protected int keyAt(int x, int y) {
        if (y > this.blackKeyMaxY) return whiteKeyAt(x);
        int blackKey = blackKeyAt(x);
        // A black-key miss returns -1 and falls through to the white key under x.
        if (blackKey != -1) return blackKey;
        return whiteKeyAt(x);
    }

    /**
     * Stops all notes and clears the pointers before releasing the instrument; the instrument
     * field itself is kept.
     */
    public void stop() {
        reset();
        if (this.instrument != null) {
            this.instrument.release();
        }
    }

    public void setVisibleKeys(int visibleKeys) {
        this.visibleKeys = visibleKeys;
        // Uses integer division, so a 1200-pixel screen with 12 keys gives keyWidth 100 and any
        // leftover pixels remain at the right edge; a visibleKeys of 0 throws ArithmeticException.
        this.keyWidth = ScreenConfig.screenWidth / visibleKeys;
        // Letters sit one and a half key widths above the bottom: with viewHeight 600 and keyWidth
        // 100, letterY is 450.
        this.letterY = (this.viewHeight - (int) (this.keyWidth * 1.5D));
        this.blackKeyWidth = ((int) (this.keyWidth * ScreenConfig.blackKeyWidthRatio));
        this.blackKeyMaxY = (this.viewHeight / 2);
        // With keyWidth 100 and a ratio of 0.6, blackKeyWidth is 60 and startOffset is 70, so each
        // black key runs from 70 to 130 pixels past its column's left edge.
        this.startOffset = ((int) (this.keyWidth * (1.0D - ScreenConfig.blackKeyWidthRatio / 2.0D)));
        // The scaled bitmaps depend on keyWidth and viewHeight, so they are rebuilt on every
        // change of key count.
        loadBitmaps();
        invalidate();
    }

    protected void loadBitmaps() {
        // Source images are decoded only on the first call and later calls just rescale them; a
        // decode failure is printed and the sources after it stay unset.
        if (this.blackKeyBitmap == null) {
            try {
                this.whiteKeyBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.white_key);
                this.whiteKeyPressedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.white_key_pressed);
                this.blackKeyBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.black_key);
                this.blackKeyPressedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.black_key_pressed);
                // Drawing picks a letter index as (slot + letterOffset) modulo 7, so this order
                // decides which letter each slot shows.
                this.letterSources = new Bitmap[7];
                this.letterSources[0] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_a);
                this.letterSources[1] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_h);
                this.letterSources[2] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_c);
                this.letterSources[3] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_d);
                this.letterSources[4] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_e);
                this.letterSources[5] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_f);
                this.letterSources[6] = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.letter_g);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // White keys fill a full column and the whole view height, while black keys cover
        // blackKeyWidth and the top half.
        this.whiteKeyScaled = BitmapScaler.scaleBitmapOrOriginalCopy(this.whiteKeyBitmap,
                this.keyWidth, this.viewHeight, this.context);
        this.whiteKeyPressedScaled = BitmapScaler.scaleBitmapOrOriginalCopy(this.whiteKeyPressedBitmap,
                this.keyWidth, this.viewHeight, this.context);
        this.blackKeyScaled = BitmapScaler.scaleBitmapOrOriginal(this.blackKeyBitmap,
                this.blackKeyWidth, this.blackKeyMaxY, this.context);
        this.blackKeyPressedScaled = BitmapScaler.scaleBitmapOrOriginal(this.blackKeyPressedBitmap,
                this.blackKeyWidth, this.blackKeyMaxY, this.context);
        this.letterBitmaps = new Bitmap[7];
        // Letters are squares keyWidth minus letterPadding wide, 80 pixels for keyWidth 100, which
        // leaves 10 pixels on each side when drawn at letterPadding / 2.
        this.letterBitmaps[0] = BitmapScaler.scaleBitmapSquare(this.letterSources[0],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[1] = BitmapScaler.scaleBitmapSquare(this.letterSources[1],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[2] = BitmapScaler.scaleBitmapSquare(this.letterSources[2],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[3] = BitmapScaler.scaleBitmapSquare(this.letterSources[3],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[4] = BitmapScaler.scaleBitmapSquare(this.letterSources[4],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[5] = BitmapScaler.scaleBitmapSquare(this.letterSources[5],
                this.keyWidth - this.letterPadding, this.context);
        this.letterBitmaps[6] = BitmapScaler.scaleBitmapSquare(this.letterSources[6],
                this.keyWidth - this.letterPadding, this.context);
    }

    /**
     * Scrolls the keyboard by slots; the value is stored as given and only takes effect on the
     * next draw and touch.
     */
    public void setFirstKey(int firstKey) {
        this.firstKey = firstKey;
        invalidate();
    }

    /**
     * A NullPointerException from noteOn, for example when there is no instrument, is printed, and
     * the listener is still told about the key.
     */
    protected void pressKey(int pointerId, int note) {
        try {
            this.instrument.noteOn(pointerId, note);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        this.listener.onKeyDown(pointerId, note);
    }

    // Checks the black key on the touched slot, then the one on the slot before it.
    protected int blackKeyAt(int x) {
        // The slot is the column under x plus the scroll position, and black keys are looked up by
        // slot in the instrument's black-key map.
        int slot = this.firstKey + x / this.keyWidth;
        int left;
        if (this.instrument.getBlackKeys().containsKey(slot)) {
            try {
                // Left edge of the black key owned by this column: x 250 with keyWidth 100 and
                // startOffset 70 gives 270, so x 250 misses it.
                left = this.startOffset + x / this.keyWidth * this.keyWidth;
                if (x > left && x < left + this.blackKeyWidth)
                    return instrument.getBlackKeys().get(slot);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The previous slot's black key overhangs this column's left part: for x 120 that key
        // spans 70 to 130 and matches; both bounds are exclusive.
        if (this.instrument.getBlackKeys().containsKey(slot - 1))
            try {
                left = this.startOffset + (x / this.keyWidth - 1) * this.keyWidth;
                if (x > left && x < left + this.blackKeyWidth) {
                    return instrument.getBlackKeys().get(slot - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // -1 means no black key was hit, and keyAt then uses the white key.
        return -1;
    }

    public void startPlaying() {
        if ((this.instrument != null) && (!this.instrument.isLoaded()))
            this.instrument.load();
    }

    protected void releaseKey(int pointerId, int note) {
        this.instrument.noteOff(pointerId, note);
        this.listener.onKeyUp(pointerId, note);
    }

    protected int whiteKeyAt(int x) {
        int slot = this.firstKey + x / this.keyWidth;
        // Slots above 51 shift down by one before the white-key lookup; a slot missing from the
        // map unboxes null and throws NullPointerException.
        if (slot > 51)
            slot--;
        return instrument.getWhiteKeys().get(slot);
    }

    /**
     * Silences the instrument and forgets the held pointers without releasing the keys one by one,
     * so the listener gets no onKeyUp for them.
     */
    public void reset() {
        if (this.instrument != null)
            this.instrument.stopAll();
        if (this.activePointers != null) {
            this.activePointers.clear();
        }
        invalidate();
    }

    public Instrument getInstrument() {
        return this.instrument;
    }

    public int getKeysCountRange() {
        // Returns 12 when there are at least 20 white keys and otherwise eight fewer than the
        // white-key count, so 15 white keys give 7.
        return this.instrument.getWhiteKeys().size() >= 20 ? 12 : this.instrument.getWhiteKeys().size() - 8;
    }

    public int getKeysPositionRange() {
        // Largest useful firstKey: 52 white keys with 12 visible give 40; the result is negative
        // when there are fewer white keys than visibleKeys.
        return this.instrument.getWhiteKeys().size() - this.visibleKeys;
    }

    public void setInstrument(Instrument instrument) {
        // ready stays false while the old instrument is stopped and released and the new one's
        // state is set; subclass onDraw checks this flag.
        this.ready = false;
        if (this.instrument != null) {
            this.instrument.stopAll();
            this.instrument.release();
        }
        this.instrument = instrument;
        // A fresh pointer map drops any notes held on the old instrument, and the view scrolls
        // back to slot 0.
        this.activePointers = new HashMap<>();
        this.firstKey = 0;
        this.letterOffset = instrument.getLetterOffset();
        this.ready = true;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
        // The layout listener must be added before the first layout for onReady to fire; each call
        // adds another one-shot listener, and listener must be non-null when that listener runs.
        getViewTreeObserver().addOnGlobalLayoutListener(new BaseKeyboard.GlobalLayoutListener());
    }

    public interface KeyboardListener {
        void onKeyDown(int pointerId, int note);

        void onKeyUp(int pointerId, int note);

        void onReady();
    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        GlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself on its first callback, using the method name available
            // on the running API level, so the geometry is computed once per registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                BaseKeyboard.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                BaseKeyboard.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // Height is known only after layout, so setVisibleKeys runs again here with the
            // current key count.
            BaseKeyboard.this.viewHeight = BaseKeyboard.this.getHeight();
            BaseKeyboard.this.setVisibleKeys(BaseKeyboard.this.visibleKeys);
            BaseKeyboard.this.listener.onReady();
        }
    }
}
