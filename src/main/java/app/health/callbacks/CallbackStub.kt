/*
 * Receives the results of health-platform service calls over Binder and completes a Guava
 * SettableFuture with them. The type code given at construction picks one callback interface. The
 * constructor registers that interface's descriptor through attachInterface. Later, onTransact
 * uses the same code to check the incoming interface token, answer descriptor queries and decode
 * the payload. The caller creates the stub with its future, passes the stub to the service and
 * waits on the future; the service's later transaction 1 or 2 completes it.
 */
package app.health.callbacks

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

import androidx.health.platform.client.permission.Permission

import com.google.common.util.concurrent.SettableFuture

import errors.ErrorStatusParcel

import exceptions.ErrorStatusConverter

import responses.AggregateDataResponse
import responses.InsertDataResponse
import responses.ReadDataRangeResponse

/**
 * The future is shared with the caller and is completed only inside onTransact. Type codes are
 * matched by two separate when blocks, one in init and one in onTransact, so adding or renumbering
 * a type means changing both.
 */
class CallbackStub(
    @JvmField val callback: SettableFuture<*>,
    @JvmField val type: Int,
) : Binder(), IInterface {

    /**
     * attachInterface makes queryLocalInterface with the matching descriptor return this object,
     * so a caller in the same process gets the stub itself rather than a proxy. Code 0 falls into
     * the else branch here and maps to the aggregate callback, as it does in onTransact.
     */
    init {
        attachInterface(
            this,
            when (type) {
                1 -> "androidx.health.platform.client.service.IDeleteDataCallback"
                2 -> "androidx.health.platform.client.service.IDeleteDataRangeCallback"
                3 -> "androidx.health.platform.client.service.IFilterGrantedPermissionsCallback"
                4 -> "androidx.health.platform.client.service.IInsertDataCallback"
                5 -> "androidx.health.platform.client.service.IReadDataRangeCallback"
                6 -> "androidx.health.platform.client.service.IRevokeAllPermissionsCallback"
                else -> "androidx.health.platform.client.service.IAggregateDataCallback"
            },
        )
    }

    // Transaction 1 delivers the result, transaction 2 delivers an error status.
    @Suppress("UNCHECKED_CAST")
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
        when (type) {
            // Every branch follows the same steps. Codes 1 and 2 lie inside
            // FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION, so enforceInterface checks their
            // token first and throws SecurityException on a mismatch before any payload is read.
            // INTERFACE_TRANSACTION lies outside that range and is answered with the descriptor.
            // Any other code goes to Binder's own handling.
            0 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IAggregateDataCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    // A descriptor query needs a reply parcel; a null reply makes the !! throw.
                    reply!!.writeString(
                        "androidx.health.platform.client.service.IAggregateDataCallback",
                    )
                    true

                } else {
                    // The unchecked cast lets any value be set, because generics are erased at
                    // runtime. A type mismatch only shows when the caller reads the result.
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        1 -> {
                            // The int before the parcelable is a presence flag. Non-zero means an
                            // AggregateDataResponse follows; zero yields null, and the !! then
                            // throws NullPointerException without completing the future. For
                            // example, a parcel holding the token, 1 and a response completes the
                            // future with response.result.
                            val response =
                                if (data.readInt() != 0) AggregateDataResponse.CREATOR.createFromParcel(data) else null
                            future.set(response!!.result)
                            true
                        }

                        // An error status uses the same presence flag. ErrorStatusConverter turns
                        // it into an exception, which becomes the future's failure. SettableFuture
                        // ignores any set or setException after the first, so a late second
                        // delivery has no effect.
                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(
                                ErrorStatusConverter.toException(
                                    error!!,
                                ),
                            )
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            1 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IDeleteDataCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString("androidx.health.platform.client.service.IDeleteDataCallback")
                    true
                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        // A delete callback carries no success payload, so the future completes
                        // with Unit and nothing more is read from data.
                        1 -> {
                            future.set(Unit)
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(ErrorStatusConverter.toException(error!!))
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            2 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IDeleteDataRangeCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString(
                        "androidx.health.platform.client.service.IDeleteDataRangeCallback",
                    )
                    true
                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        // As with the delete callback, success carries no payload and completes
                        // with Unit.
                        1 -> {
                            future.set(Unit)
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(ErrorStatusConverter.toException(error!!))
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            3 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IFilterGrantedPermissionsCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString(
                        "androidx.health.platform.client.service.IFilterGrantedPermissionsCallback",
                    )
                    true

                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        // There is no presence flag here, because createTypedArrayList reads the
                        // list length itself; the resulting set of permission names becomes the
                        // future's value.
                        1 -> {
                            // Permissions are reduced to their names and collected into a set,
                            // so duplicates collapse. A null list makes the !! throw.
                            future.set(
                                data.createTypedArrayList(Permission.CREATOR)!!
                                    .map { it.permission }.toSet(),
                            )
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(ErrorStatusConverter.toException(error!!))
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            4 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IInsertDataCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString("androidx.health.platform.client.service.IInsertDataCallback")
                    true
                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        1 -> {
                            // This uses the same flag-then-parcelable layout as the aggregate
                            // case, but with InsertDataResponse; the future receives
                            // response.result.
                            val response =
                                if (data.readInt() != 0) InsertDataResponse.CREATOR.createFromParcel(data) else null
                            future.set(response!!.result)
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(
                                ErrorStatusConverter.toException(
                                    error!!,
                                ),
                            )
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            5 -> {
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IReadDataRangeCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString(
                        "androidx.health.platform.client.service.IReadDataRangeCallback",
                    )
                    true
                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        1 -> {
                            // ReadDataRangeResponse is decoded the same way, and a zero flag ends
                            // in NullPointerException from the !!.
                            val response =
                                if (data.readInt() != 0) ReadDataRangeResponse.CREATOR.createFromParcel(data) else null
                            future.set(
                                response!!
                                    .result,
                            )
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(
                                ErrorStatusConverter.toException(
                                    error!!,
                                ),
                            )
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }

            else -> {
                // In onTransact, type 6 and every code not matched above land here and are treated
                // as the revoke-all-permissions callback; success completes with Unit.
                if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                    data.enforceInterface(
                        "androidx.health.platform.client.service.IRevokeAllPermissionsCallback",
                    )
                }
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply!!.writeString(
                        "androidx.health.platform.client.service.IRevokeAllPermissionsCallback",
                    )
                    true

                } else {
                    val future = callback as SettableFuture<Any?>
                    when (code) {
                        1 -> {
                            future.set(Unit)
                            true
                        }

                        2 -> {
                            val error =
                                if (data.readInt() != 0) ErrorStatusParcel.CREATOR.createFromParcel(data) else null
                            future.setException(ErrorStatusConverter.toException(error!!))
                            true
                        }

                        else -> super.onTransact(code, data, reply, flags)
                    }
                }
            }
        }

    /**
     * Each branch returns this object itself, so the binder written to a parcel is the stub,
     * whatever the type code.
     */
    override fun asBinder(): IBinder {
        return when (type) {
            0 -> {
                this
            }

            1 -> {
                this
            }

            2 -> {
                this
            }

            3 -> {
                this
            }

            4 -> {
                this
            }

            5 -> {
                this
            }

            else -> {
                this
            }
        }
    }
}
