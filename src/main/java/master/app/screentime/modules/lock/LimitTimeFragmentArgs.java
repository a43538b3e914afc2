/*
 * Wraps the required LimitData navigation argument and restores it from a Bundle under the key
 * "limitData". The static fromBundle forwards to the Companion instance, which validates the key.
 * It then reads the value through the Parcelable or Serializable path chosen by LimitData's type
 * and passes it to the constructor, which throws on null.
 */
package master.app.screentime.modules.lock;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LimitTimeFragmentArgs implements NavArgs {

    private final LimitData limitData;

    public static final Companion Companion = new Companion(null);

    public final LimitData getLimitData() {
        return this.limitData;
    }

    public LimitTimeFragmentArgs(LimitData limitData) {
        Objects.requireNonNull(limitData, "limitData");
        this.limitData = limitData;
    }

    public static final LimitTimeFragmentArgs fromBundle(Bundle bundle) {
        return Companion.fromBundle(bundle);
    }

    @Override
    public boolean equals(Object other) {
        LimitTimeFragmentArgs limitTimeFragmentArgs;
        if (this != other) {
            if (other instanceof LimitTimeFragmentArgs) {
                limitTimeFragmentArgs = (LimitTimeFragmentArgs) other;
                if (Objects.equals(this.limitData, limitTimeFragmentArgs.limitData)) {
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
        // Equal args share an equal limitData, so they also share this hash, which keeps it
        // consistent with equals.
        int i = 0;
        if (this.limitData != null) {
            i = this.limitData.hashCode();
        }
        return i;
    }

    @Override
    public String toString() {
        return "LimitTimeFragmentArgs(limitData=" + this.limitData + ")";
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * Forwards to the private constructor without reading the marker; the static Companion
         * field passes null here.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LimitTimeFragmentArgs fromBundle(Bundle bundle) {
            Object serializable;
            Objects.requireNonNull(bundle, "bundle");
            // Without this loader the bundle could fail to unmarshal LimitData, which is defined
            // by the app rather than the platform.
            bundle.setClassLoader(LimitTimeFragmentArgs.class.getClassLoader());
            if (bundle.containsKey("limitData")) {
                // The branch depends only on LimitData's declared type, so every call takes the
                // same path. UnsupportedOperationException is thrown only if LimitData is neither
                // Parcelable nor Serializable.
                if (!Parcelable.class.isAssignableFrom(LimitData.class)) {
                    if (Serializable.class.isAssignableFrom(LimitData.class)) {
                        serializable = (Serializable) bundle.get("limitData");
                    } else {
                        throw new UnsupportedOperationException(LimitData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                } else {
                    serializable = (Parcelable) bundle.get("limitData");
                }
                // Outcomes: a key present with a value returns new args; a key present with null,
                // or a missing key, throws IllegalArgumentException.
                if (null != serializable) {
                    return new LimitTimeFragmentArgs((LimitData) serializable);
                }
                throw new IllegalArgumentException("Argument \"limitData\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Required argument \"limitData\" is missing and does not have an android:defaultValue");
        }
    }
}
