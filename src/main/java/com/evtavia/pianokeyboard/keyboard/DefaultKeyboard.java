package com.evtavia.pianokeyboard.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtavia.pianokeyboard.instrument.base.Instrument;

import java.util.Iterator;

/**
 * Keys are held per pointer id, so one finger holds at most one key, and a note already held by
 * one finger is never pressed again by another.
 */
public class DefaultKeyboard extends BaseKeyboard implements View.OnTouchListener {
    public DefaultKeyboard(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setOnTouchListener(this);
    }

    /**
     * Black keys are drawn over the white ones. Drawing starts one slot left of firstKey, at
     * startOffset minus keyWidth, so a black key that straddles the left edge is still drawn. At
     * firstKey 0 there is no slot to the left.
     */
    private void drawPressedKeys(Canvas paramCanvas) {
        int i;
        if (this.firstKey == 0) {
            i = 0;
        } else {
            i = this.firstKey - 1;
        }
        int j;
        if (this.firstKey == 0) {
            j = this.startOffset;
        } else {
            j = this.startOffset - this.keyWidth;
        }
        while (i < this.firstKey + this.visibleKeys) {
            drawPressedKey(paramCanvas, i, j);
            j += this.keyWidth;
            i++;
        }

    }

    /**
     * A slot with no black key draws nothing. The pressed image is used when any pointer holds
     * this slot's note.
     */
    private void drawPressedKey(Canvas paramCanvas, int paramInt1, int paramInt2) {
        try {
            if (!this.instrument.getBlackKeys().containsKey(paramInt1)) {
                return;
            }
            paramCanvas.drawBitmap(
                    activePointers.containsValue(this.instrument.getBlackKeys().get(paramInt1))
                            ? blackKeyPressedScaled : blackKeyScaled,
                    paramInt2, 0.0F, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void drawKeys(Canvas paramCanvas) {
        int i = 0;
        // One more key than visibleKeys is drawn because keyWidth is truncated. For example, 1080
        // / 7 = 154 leaves 2 px at the right edge, which the extra key fills.
        while (i < this.visibleKeys + 1) {
            try {
                if (activePointers.containsValue(Integer.valueOf(firstKey + i))) {
                    try {
                        paramCanvas.drawBitmap(whiteKeyPressedScaled, this.keyWidth * i, 0.0F, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        paramCanvas.drawBitmap(whiteKeyScaled, this.keyWidth * i, 0.0F, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Letters cycle every 7 white keys, and letterOffset shifts the cycle to match the
                // instrument's first key.
                paramCanvas.drawBitmap(this.letterBitmaps[(firstKey + this.letterOffset + i) % 7],
                        this.keyWidth * i + this.letterPadding / 2, this.letterY, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }

    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        // ready is false while setInstrument swaps instruments. White keys must be drawn before
        // black keys so the black keys overlap them.
        if (this.ready) {
            try {
                drawKeys(paramCanvas);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            drawPressedKeys(paramCanvas);
        }
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Instrument localObject = this.instrument;
        // Until the instrument is loaded, touches are ignored but still reported as consumed.
        if ((localObject != null) && (this.instrument.isLoaded())) {
            int i = paramMotionEvent.getActionIndex();
            int j = paramMotionEvent.getPointerId(i);
            int k = (int) paramMotionEvent.getX(i);
            int m = (int) paramMotionEvent.getY(i);
            int n = paramMotionEvent.getActionMasked();
            try {
                // keyAt throws NullPointerException when the touched slot has no white key. A
                // press or move there is reported as unconsumed; lifts and cancels still release.
                try {
                    i = keyAt(k, m);
                } catch (NullPointerException e) {
                    if (n != 1 && n != 3 && n != 6) throw e;
                }
                // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel, 5
                // pointer down, 6 pointer up.
                switch (n) {
                    default:
                        return true;
                    case 6:
                        if (this.activePointers.containsKey(j)) {
                            n = this.activePointers.remove(Integer.valueOf(j)).intValue();
                            releaseKey(j, n);
                        }
                        break;
                    case 5:
                        // A key already held by another pointer is not pressed a second time.
                        if (this.activePointers.containsValue(Integer.valueOf(i))) {
                            return true;
                        } else {
                            this.activePointers.put(j, i);
                            pressKey(j, i);
                        }
                        break;

                    case 3:
                        // The map is cleared after the loop, since removing entries while
                        // iterating keySet would throw ConcurrentModificationException.
                        Iterator<Integer> localIterator = this.activePointers.keySet().iterator();
                        while (localIterator.hasNext()) {
                            n = localIterator.next().intValue();
                            releaseKey(n, this.activePointers.get(Integer.valueOf(n)).intValue());
                        }
                        this.activePointers.clear();
                        break;

                    case 2:
                        // The action index is 0 for moves, so only the first pointer slides
                        // between keys. Sliding onto a new key releases the old one under the same
                        // pointer id.
                        if (this.activePointers.containsValue(Integer.valueOf(i))) {
                            return true;
                        } else {
                            if (this.activePointers.containsKey(j)) {
                                releaseKey(j, this.activePointers.get(Integer.valueOf(j)).intValue());
                            }
                            this.activePointers.put(j, i);
                            pressKey(j, i);
                        }
                        break;

                    case 1:
                        if (this.activePointers.containsKey(j)) {
                            n = this.activePointers.remove(Integer.valueOf(j)).intValue();
                            releaseKey(j, n);
                        }
                        break;

                    case 0:
                        if (this.activePointers.containsValue(Integer.valueOf(i))) {
                            return true;
                        } else {
                            this.activePointers.put(j, i);
                            pressKey(j, i);
                        }
                        break;
                }
                invalidate();
            } catch (NullPointerException e) {
                return false;
            }
        }
        return true;
    }
}
