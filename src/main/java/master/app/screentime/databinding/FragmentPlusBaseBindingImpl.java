/*
 * Generated binding for the plus-base layout that turns the layout variables into view state. Each
 * setter stores its value, sets its own dirty bit and requests a rebind. executeBindings then
 * updates only the views whose inputs changed. type, selectedType and enabled decide which of the
 * left button, right button and label text are visible. The title, its text color and the root
 * background come straight from variables. Clicks on the three views go through numbered callbacks
 * to the handler, and the handler may be null.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import master.app.screentime.R;
import master.app.screentime.plus.PlusBaseFragment;

public class FragmentPlusBaseBindingImpl extends FragmentPlusBaseBinding implements master.app.screentime.generated.callback.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only the two plain containers are looked up by id, in slots 5 and 6; slots 1 to 4 are views
     * with bindings, found by their binding tags, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 5);
        sViewsWithIds.put(R.id.content_layout, 6);
    }

    private final TextView titleLabel;

    private final TextView labelText;

    /**
     * Each listener calls onClick with its own source id: 1 for the label text, 2 for the left
     * button, 3 for the right button.
     */
    private final View.OnClickListener labelClickListener;
    private final View.OnClickListener leftClickListener;
    private final View.OnClickListener rightClickListener;

    /**
     * Bit per input: 0x1 backgroundRes, 0x2 type, 0x4 handler, 0x10 selectedType, 0x20 enabled,
     * 0x40 title, 0x80 textColor, and 0x100 for a full rebind. Access is under this object's lock.
     */
    private long mDirtyFlags;

    public FragmentPlusBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentPlusBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[5]
            , (ConstraintLayout) bindings[0]
            );
        // Binding tags are cleared once the views are mapped, and invalidateAll at the end
        // replaces the initial -1 with the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.titleLabel = (TextView) bindings[1];
        this.titleLabel.setTag(null);
        this.labelText = (TextView) bindings[2];
        this.labelText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.rightClickListener = new master.app.screentime.generated.callback.ClickListener(this, 3);
        this.labelClickListener = new master.app.screentime.generated.callback.ClickListener(this, 1);
        this.leftClickListener = new master.app.screentime.generated.callback.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for ids this layout does not declare. Values are unboxed, so a null
        // Integer or Boolean throws a NullPointerException.
        if (master.app.screentime.BR.backgroundRes == variableId) {
            setBackgroundRes((Integer) variable);
        } else if (master.app.screentime.BR.enabled == variableId) {
            setEnabled((Boolean) variable);
        } else if (master.app.screentime.BR.type == variableId) {
            setType((Integer) variable);
        } else if (master.app.screentime.BR.handler == variableId) {
            setHandler((PlusBaseFragment) variable);
        } else if (master.app.screentime.BR.title == variableId) {
            setTitle((String) variable);
        } else if (master.app.screentime.BR.textColor == variableId) {
            setTextColor((Integer) variable);
        } else if (master.app.screentime.BR.selectedType == variableId) {
            setSelectedType((Integer) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so field changes never
        // cause a rebind.
        return false;
    }

    @Override
    public void setBackgroundRes(int BackgroundRes) {
        super.backgroundRes = BackgroundRes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        super.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setType(int Type) {
        super.type = Type;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setHandler(PlusBaseFragment Handler) {
        super.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public void setTitle(String Title) {
        super.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setTextColor(int TextColor) {
        super.textColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    public void setSelectedType(int SelectedType) {
        super.selectedType = SelectedType;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    /**
     * A click while no handler is set is ignored; the source ids match the listeners created in
     * the constructor.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        boolean handlerJavaLangObjectNull;
        switch(sourceId) {
            case 1: {
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.navigateToModeSwitch();
                }
                break;
            }
            case 3: {
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onPurchaseRequested();
                }
                break;
            }
            case 2: {
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onFreeTrialStarted();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter that runs during this pass
        // marks bits for another pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int backgroundRes = super.backgroundRes;
        int type = super.type;
        int selectedType = super.selectedType;
        boolean enabled = super.enabled;
        String title = super.title;
        int textColor = super.textColor;
        boolean typeNotZero = false;
        boolean typeNotTwo = false;
        boolean selectedTypeEqualsType = false;
        int leftButtonVisibility = 0;
        int rightButtonVisibility = 0;
        int labelTextVisibility = 0;

        // 0x132 covers type, selectedType, enabled or a full rebind. Inside it, 0x112 (type,
        // selectedType, full) drives the right button and the label, and 0x122 (type, enabled,
        // full) drives the left button.
        if ((dirtyFlags & 0x132L) != 0) {
            if ((dirtyFlags & 0x112L) != 0) {
                typeNotZero = type != 0;
                if (typeNotZero) {
                    // Bits from 0x200 upward only record which branch was taken. They are written
                    // to the local copy, never to mDirtyFlags, and only 0x2000 and 0x8000 are read
                    // later.
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            typeNotTwo = type != 2;
            if ((dirtyFlags & 0x122L) != 0) {
                if (typeNotTwo) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x112L) != 0) {
                if (typeNotTwo) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        }
        // 0x2000 means type is 0 and 0x8000 means type is 2, so selectedType is compared with type
        // only in those two cases.
        if ((dirtyFlags & 0xa000L) != 0 && selectedType == type) {
            selectedTypeEqualsType = true;
        }
        // The local enabled is forced true whenever type is not 2, so the left button shows only
        // when type is 2 and enabled is false.
        if ((dirtyFlags & 0x122L) != 0) {
            if (typeNotTwo) {
                enabled = true;
            }
            if (enabled) {
                dirtyFlags |= 0x40000L;
            } else {
                dirtyFlags |= 0x20000L;
            }
            leftButtonVisibility = enabled ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // The label shows only when type is 0 and selectedType differs from it, and the right
        // button only when type is 2 and selectedType differs. For example, type 2 with
        // selectedType 0 hides the label and shows the right button, while type 2 with
        // selectedType 2 hides both.
        if ((dirtyFlags & 0x112L) != 0) {
            boolean hideLabelText = typeNotZero ? true : selectedTypeEqualsType;
            boolean hideRightButton = typeNotTwo ? true : selectedTypeEqualsType;
            if (hideLabelText) {
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }
            if (hideRightButton) {
                dirtyFlags |= 0x100000L;
            } else {
                dirtyFlags |= 0x80000L;
            }
            labelTextVisibility = hideLabelText ? android.view.View.GONE : android.view.View.VISIBLE;
            rightButtonVisibility = hideRightButton ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Click listeners are attached only on a full rebind, which the constructor always
        // triggers.
        if ((dirtyFlags & 0x100L) != 0) {
            this.leftButton.setOnClickListener(leftClickListener);
            this.rightButton.setOnClickListener(rightClickListener);
            this.labelText.setOnClickListener(labelClickListener);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            this.leftButton.setVisibility(leftButtonVisibility);
        }
        if ((dirtyFlags & 0x112L) != 0) {
            this.rightButton.setVisibility(rightButtonVisibility);
            this.labelText.setVisibility(labelTextVisibility);
        }
        // The title text and the title color update independently, each on its own dirty bit or a
        // full rebind.
        if ((dirtyFlags & 0x140L) != 0) {
            TextViewBindingAdapter.setText(this.titleLabel, title);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.titleLabel.setTextColor(textColor);
        }
        // backgroundRes is passed to convertColorToDrawable, so it is used as a color value for a
        // ColorDrawable, not as a resource id.
        if ((dirtyFlags & 0x101L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(backgroundRes));
        }
    }

}
