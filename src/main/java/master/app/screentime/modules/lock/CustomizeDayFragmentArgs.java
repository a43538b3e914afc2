/*
 * Carries the single required WeekTimeSetupData argument for a navigation destination and rebuilds
 * it from an argument Bundle. fromBundle on the outer class delegates to the Companion singleton.
 * The Companion checks the key, reads the value as Parcelable or Serializable depending on the
 * type, and wraps it. The constructor rejects null, so every instance holds data.
 */
package master.app.screentime.modules.lock;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomizeDayFragmentArgs implements NavArgs {

    private final WeekTimeSetupData data;

    public static final Companion Companion = new Companion(null);

    public final WeekTimeSetupData getData() {
        return this.data;
    }

    public CustomizeDayFragmentArgs(WeekTimeSetupData data) {
        Objects.requireNonNull(data, "data");
        this.data = data;
    }

    public static final CustomizeDayFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    @Override
    public boolean equals(Object other) {
        CustomizeDayFragmentArgs customizeDayFragmentArgs;
        if (this != other) {
            if (other instanceof CustomizeDayFragmentArgs) {
                customizeDayFragmentArgs = (CustomizeDayFragmentArgs) other;
                if (Objects.equals(this.data, customizeDayFragmentArgs.data)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.data != null) {
            i = this.data.hashCode();
        }
        return i;
    }

    @Override
    public String toString() {
        return "CustomizeDayFragmentArgs(data=" + this.data + ")";
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * Ignores the marker and delegates to the private constructor; the static Companion field
         * is created through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CustomizeDayFragmentArgs fromBundle(Bundle bundle) {
            Object serializable;
            Objects.requireNonNull(bundle, "bundle");
            // Sets this class's loader on the bundle so it can rebuild app-defined types when the
            // value is read.
            bundle.setClassLoader(CustomizeDayFragmentArgs.class.getClassLoader());
            if (bundle.containsKey("data")) {
                // Parcelable is tried first. A type that is neither Parcelable nor Serializable
                // makes the read throw UnsupportedOperationException, but only when the key is
                // present.
                if (!Parcelable.class.isAssignableFrom(WeekTimeSetupData.class)) {
                    if (Serializable.class.isAssignableFrom(WeekTimeSetupData.class)) {
                        serializable = (Serializable) bundle.get("data");
                    } else {
                        throw new UnsupportedOperationException(WeekTimeSetupData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                } else {
                    serializable = (Parcelable) bundle.get("data");
                }
                // A key mapped to null is rejected with IllegalArgumentException, just like a
                // missing key below, but with a different message.
                if (null != serializable) {
                    return new CustomizeDayFragmentArgs((WeekTimeSetupData) serializable);
                }
                throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue");
        }
    }
}
