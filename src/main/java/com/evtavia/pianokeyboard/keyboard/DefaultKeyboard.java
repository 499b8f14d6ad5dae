/*
 * Draws the keyboard and turns touches into note presses. onDraw paints one white key and its
 * letter per column, then paints the black keys of the visible slots on top, choosing pressed
 * images from the notes held in activePointers. onTouch maps a touch to a note with keyAt and
 * keeps activePointers so that one pointer holds one note and no two pointers share a note. It
 * calls pressKey and releaseKey as these change, then redraws.
 */
package com.evtavia.pianokeyboard.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

public class DefaultKeyboard extends BaseKeyboard implements View.OnTouchListener {
    public DefaultKeyboard(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // Registering the view as its own touch listener routes its touches to onTouch.
        setOnTouchListener(this);
    }

    private void drawPressedKeys(Canvas paramCanvas) {
        int slot;
        // Starting one slot left of firstKey, at a negative x, draws the black key that overhangs
        // from the hidden column onto the left edge: with firstKey 5, keyWidth 100 and startOffset
        // 70, slot 4 is drawn at x -30.
        if (this.firstKey == 0) {
            slot = 0;
        } else {
            slot = this.firstKey - 1;
        }
        int x;
        if (this.firstKey == 0) {
            x = this.startOffset;
        } else {
            x = this.startOffset - this.keyWidth;
        }
        // The last slot drawn is firstKey + visibleKeys - 1, whose black key reaches past the
        // right edge.
        while (slot < this.firstKey + this.visibleKeys) {
            drawPressedKey(paramCanvas, slot, x);
            x += this.keyWidth;
            slot++;
        }

    }

    private void drawPressedKey(Canvas paramCanvas, int slot, int x) {
        try {
            // Slots without a black key are skipped, and a black key shows pressed when any
            // pointer holds its note.
            if (!this.instrument.getBlackKeys().containsKey(slot)) {
                return;
            }
            paramCanvas.drawBitmap(
                    activePointers.containsValue(this.instrument.getBlackKeys().get(slot))
                            ? blackKeyPressedScaled : blackKeyScaled,
                    x, 0.0F, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void drawKeys(Canvas paramCanvas) {
        int i = 0;
        // One column more than visibleKeys fills the pixels left over by the integer division
        // behind keyWidth.
        while (i < this.visibleKeys + 1) {
            try {
                // A column is drawn pressed when some held value equals its slot number firstKey +
                // i.
                if (activePointers.containsValue(firstKey + i)) {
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
                // The letter index wraps every seven slots, so firstKey 3, letterOffset 2 and i 0
                // give index 5; the letter is drawn letterPadding / 2 in from the column's left
                // edge.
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
        // Nothing is drawn while setInstrument is swapping instruments.
        if (this.ready) {
            try {
                drawKeys(paramCanvas);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Black keys are drawn after the white keys so that they lie on top.
            drawPressedKeys(paramCanvas);
        }
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // Touches that arrive before the instrument is loaded are consumed but ignored.
        if (this.instrument != null && this.instrument.isLoaded()) {
            // Each event handles only the pointer named by its action index.
            int index = paramMotionEvent.getActionIndex();
            int pointerId = paramMotionEvent.getPointerId(index);
            int x = (int) paramMotionEvent.getX(index);
            int y = (int) paramMotionEvent.getY(index);
            int action = paramMotionEvent.getActionMasked();
            int key = -1;
            try {
                // keyAt throws NullPointerException when the touched slot has no white key. A
                // press or move there is reported as unconsumed; lifts and cancels still release.
                try {
                    key = keyAt(x, y);
                } catch (NullPointerException e) {
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                            && action != MotionEvent.ACTION_POINTER_UP) throw e;
                }
                switch (action) {
                    default:
                        // Other actions are consumed without a redraw.
                        return true;
                    case MotionEvent.ACTION_POINTER_UP:
                        if (this.activePointers.containsKey(pointerId)) {
                            releaseKey(pointerId, this.activePointers.remove(pointerId));
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A note already held by any pointer is not pressed a second time.
                        if (this.activePointers.containsValue(key)) {
                            return true;
                        } else {
                            this.activePointers.put(pointerId, key);
                            pressKey(pointerId, key);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // Each held note is released before the map is cleared, so the listener
                        // gets an onKeyUp for every one.
                        Iterator<Integer> localIterator = this.activePointers.keySet().iterator();
                        while (localIterator.hasNext()) {
                            int heldPointerId = localIterator.next();
                            releaseKey(heldPointerId, this.activePointers.get(heldPointerId));
                        }
                        this.activePointers.clear();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Sliding within the same note, or onto a note another pointer holds,
                        // changes nothing; otherwise the pointer's previous note is released
                        // before the new one is pressed.
                        if (this.activePointers.containsValue(key)) {
                            return true;
                        } else {
                            if (this.activePointers.containsKey(pointerId)) {
                                releaseKey(pointerId, this.activePointers.get(pointerId));
                            }
                            this.activePointers.put(pointerId, key);
                            pressKey(pointerId, key);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (this.activePointers.containsKey(pointerId)) {
                            releaseKey(pointerId, this.activePointers.remove(pointerId));
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        if (this.activePointers.containsValue(key)) {
                            return true;
                        } else {
                            this.activePointers.put(pointerId, key);
                            pressKey(pointerId, key);
                        }
                        break;
                }
                invalidate();
            } catch (NullPointerException e) {
                // Any other NullPointerException, such as one from a missing listener, leaves the
                // event unconsumed.
                return false;
            }
        }
        return true;
    }
}
