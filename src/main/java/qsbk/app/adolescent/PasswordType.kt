/*
 * Five Int modes for AdolescentPasswordActivity; @IntDef lets lint flag other integers where
 * PasswordType is annotated, such as launch.
 */
package qsbk.app.adolescent

import androidx.annotation.IntDef

import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_DOUBLE_VERIFY
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_TO_SETTING
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_TO_VERIFY
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_VERIFY_ADD_TIME
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_VERIFY_IN_NIGHT

@IntDef(PASSWORD_TYPE_TO_SETTING, PASSWORD_TYPE_TO_VERIFY, PASSWORD_TYPE_DOUBLE_VERIFY,
        PASSWORD_TYPE_VERIFY_ADD_TIME, PASSWORD_TYPE_VERIFY_IN_NIGHT)
annotation class PasswordType {

    companion object {
        /**
         * Values only need to be distinct; they travel as the password_type intent extra and are
         * compared in when branches.
         */
        const val PASSWORD_TYPE_TO_SETTING = 1
        const val PASSWORD_TYPE_TO_VERIFY = 2
        const val PASSWORD_TYPE_DOUBLE_VERIFY = 3
        const val PASSWORD_TYPE_VERIFY_ADD_TIME = 4
        const val PASSWORD_TYPE_VERIFY_IN_NIGHT = 5
    }
}
