/*
 * Models whether the player is hidden, resting in one of two shown positions, or moving between
 * them, as parcelable values that survive state saving. Hidden, Collapsed and Expanded are
 * singleton objects that each write one placeholder int and return the same instance when read.
 * Transition writes its progress float and then its target state nested as a parcelable. Every
 * Shown state exposes animationProgress, which is 1 when collapsed and 0 when expanded, so an
 * animation can be driven from any Shown value without checking its kind.
 */
package com.talnemex.smartphone.screens.player

import android.os.Parcel
import android.os.Parcelable

sealed class MinimizableState : Parcelable {

    object Hidden : MinimizableState() {
        override fun describeContents(): Int = 0
        /**
         * Writes one placeholder int, which the creator reads and discards so the parcel position
         * matches what was written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
        override fun toString(): String = "MinimizableState::Hidden"

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Hidden> = object : Parcelable.Creator<Hidden> {
            override fun createFromParcel(source: Parcel): Hidden {
                @Suppress("UNUSED_VARIABLE")
                val ignored = source.readInt()
                // Returning the object itself keeps Hidden a singleton after unparcelling, so
                // identity and when-checks still match.
                return Hidden
            }

            override fun newArray(size: Int): Array<Hidden?> = arrayOfNulls(size)
        }
    }

    sealed class Shown : MinimizableState() {

        object Collapsed : Shown() {

            override val animationProgress: Float
                get() = 1.0f

            override fun describeContents(): Int = 0
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
            override fun toString(): String = "MinimizableState::Collapsed"

            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Collapsed> = object : Parcelable.Creator<Collapsed> {
                override fun createFromParcel(source: Parcel): Collapsed {
                    @Suppress("UNUSED_VARIABLE")
                    val ignored = source.readInt()
                    return Collapsed
                }

                override fun newArray(size: Int): Array<Collapsed?> = arrayOfNulls(size)
            }
        }

        object Expanded : Shown() {

            override val animationProgress: Float
                get() = 0.0f

            override fun describeContents(): Int = 0
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
            override fun toString(): String = "MinimizableState::Expanded"

            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Expanded> = object : Parcelable.Creator<Expanded> {
                override fun createFromParcel(source: Parcel): Expanded {
                    @Suppress("UNUSED_VARIABLE")
                    val ignored = source.readInt()
                    return Expanded
                }

                override fun newArray(size: Int): Array<Expanded?> = arrayOfNulls(size)
            }
        }

        class Transition(
            private val progress: Float,
            private val target: Shown
        ) : Shown() {

            /**
             * Progress runs toward the target, so it is flipped when the target is Expanded:
             * progress 0.25 toward Expanded gives 0.75, while 0.25 toward Collapsed stays 0.25.
             */
            override val animationProgress: Float
                get() = if (target is Expanded) 1 - progress else progress

            override fun toString(): String = "MinimizableState::Transition " +
                "target: $target " +
                "progress: $progress " +
                "animationProgress: $animationProgress"

            override fun describeContents(): Int = 0
            /**
             * Compares progress and target by value, in step with hashCode, so a Transition
             * rebuilt with the same fields equals the original.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Transition) return false

                if (progress.compareTo(other.progress) != 0) return false
                if (target != other.target) return false

                return true
            }

            override fun hashCode(): Int {
                var result = progress.hashCode()
                result = 31 * result + target.hashCode()
                return result
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The float goes first and the nested target second, and createFromParcel must
                // read them back in this same order.
                dest.writeFloat(progress)
                dest.writeParcelable(target, flags)
            }

            @Suppress("unused")
            companion object CREATOR : Parcelable.Creator<Transition> {
                /**
                 * Reads the float, then the nested target with this class's loader, mirroring
                 * writeToParcel.
                 */
                override fun createFromParcel(parcel: Parcel): Transition =
                    Transition(parcel.readFloat(), parcel.readParcelable(Transition::class.java.classLoader)!!)

                override fun newArray(size: Int): Array<Transition?> = arrayOfNulls(size)
            }
        }

        abstract val animationProgress: Float
    }
}
