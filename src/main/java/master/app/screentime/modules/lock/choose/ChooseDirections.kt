/*
 * Creates the navigation action from app selection to the limit setup screen, passing one
 * LimitData under the key "limitData". AppChooseFragment obtains it through toAction only when it
 * is in create mode, and the private constructor leaves toAction as the only entry point.
 */
package master.app.screentime.modules.lock.choose

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import master.app.screentime.R
import master.app.screentime.modules.lock.LimitData

class ChooseDirections private constructor() {
    private class ActionToSetupLimit(private val limitData: LimitData) : NavDirections {

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The check uses the LimitData class itself, so every call takes the same path.
            // Parcelable is preferred, Serializable is the fallback, and a class with neither
            // makes getArguments throw.
            if (Parcelable::class.java.isAssignableFrom(LimitData::class.java)) {
                result.putParcelable("limitData", this.limitData as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(LimitData::class.java)) {
                    throw UnsupportedOperationException(LimitData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putSerializable("limitData", this.limitData as Serializable)
            }
            return result
        }

        override fun getActionId(): Int {
            return R.id.action_appChooseFragment2_to_nav_setup_limit
        }

        /**
         * Equality requires the same concrete class and equal limitData, matching hashCode so
         * equal actions hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other != null) {
                if (javaClass == other.javaClass) {
                    val that = other as ActionToSetupLimit
                    return limitData == that.limitData
                }
            }
            return false
        }

        override fun hashCode(): Int {
            return limitData.hashCode()
        }

        /**
         * The text uses the action's longer name rather than the class name, so logs show
         * ActionAppChooseFragment2ToNavSetupLimit.
         */
        override fun toString(): String {
            return "ActionAppChooseFragment2ToNavSetupLimit(limitData=$limitData)"
        }
    }

    companion object {
        fun toAction(limitData: LimitData): NavDirections =
             ActionToSetupLimit(limitData)
    }
}
