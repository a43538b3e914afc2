/*
 * Builds the navigation action that opens the customize-day screen, carrying one WeekTimeSetupData
 * under the argument key "data". The constructor is private and the action class is private too,
 * so callers get an action only through toAction.
 */
package master.app.screentime.modules.lock

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import master.app.screentime.R

class SetupCustomizeDayDirections private constructor() {

    private class ActionSetupCustomizeDay(private val data: WeekTimeSetupData) : NavDirections {

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check is made on the WeekTimeSetupData class, not the instance, so every call
            // takes the same branch. Parcelable wins when both interfaces are present,
            // Serializable is the fallback, and a class with neither makes getArguments throw.
            if (Parcelable::class.java.isAssignableFrom(WeekTimeSetupData::class.java)) {
                result.putParcelable("data", this.data as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(WeekTimeSetupData::class.java)) {
                    throw UnsupportedOperationException(WeekTimeSetupData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putSerializable("data", this.data as Serializable)
            }
            return result
        }

        override fun getActionId(): Int {
            return R.id.actionSetupCustomizeDay
        }

        /**
         * Two actions are equal only when both are this exact class and hold equal data, which
         * keeps equals consistent with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other != null) {
                if (javaClass == other.javaClass) {
                    val that = other as ActionSetupCustomizeDay
                    return data == that.data
                }
            }
            return false
        }

        override fun hashCode(): Int {
            return data.hashCode()
        }

        override fun toString(): String {
            return "ActionSetupCustomizeDay(data=$data)"
        }
    }

    companion object {
        fun toAction(data: WeekTimeSetupData): NavDirections = ActionSetupCustomizeDay(data)
    }
}
