/*
 * A function reference whose invoke picks one of many one-argument behaviours by kind. These
 * include creating a client from options, adding a listener, reporting a failure, building a path
 * message, revoking permissions, reading aggregate results, and turning a number into a
 * measurement value. The kinds that use the receiver cast it to the type they need, and the
 * numeric kinds first convert any Number to Double.
 */
package app.dispatch

import android.content.Context
import android.health.connect.AggregateRecordsGroupedByDurationResponse
import android.health.connect.AggregateRecordsResponse
import android.health.connect.datatypes.AggregationType
import clients.Client
import clients.ClientFactory
import components.ComponentRegistry
import jobs.JobState
import kotlin.jvm.internal.FunctionReferenceImpl
import options.ClientOptions
import paths.ResourcePath
import plugins.ListenerHub
import proto.PathMessage
import proto.PathMessageBuilder
import results.ResultListener
import units.AmountFactory
import units.Measurement
import units.MeasurementFactory
import units.QuantityFactory
import units.Volume
import units.VolumeUnit

/**
 * All constructor arguments except kind go to FunctionReferenceImpl. Kind only chooses the branch
 * in invoke, and values above 28 share the last branch.
 */
class ReferenceInvoker(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 creates the client with Client.DEFAULT_OPTIONS when options is null. Both
                // paths look the factory up in the component registry on every call.
                val options = arg0 as ClientOptions?
                val client: Client
                if (options == null) {
                    val factory = ComponentRegistry.getInstance().get(ClientFactory::class.java) as ClientFactory
                    client = factory.create(Client.DEFAULT_OPTIONS)
                } else {
                    client = (ComponentRegistry.getInstance().get(ClientFactory::class.java) as ClientFactory).create(options)
                }
                client
            }
            1 -> {
                (receiver as ListenerHub).listeners.add(arg0 as ResultListener)
                // Kinds that only have side effects return Unit, because invoke must return a
                // value.
                Unit
            }
            2 -> {
                (receiver as JobState).onFailure(arg0 as Throwable)
                Unit
            }
            3 -> {
                val path = arg0 as ResourcePath
                val builder: PathMessageBuilder = PathMessage.newBuilder()
                // Kind 3 puts a slash in front of the path string, so a path whose asString is a/b
                // becomes /a/b.
                builder.setPath("/" + path.asString())
                builder.build()
            }
            4 -> {
                (receiver as Context).revokeSelfPermissionsOnKill(arg0 as Collection<String>)
                Unit
            }
            5 -> {
                (receiver as AggregateRecordsResponse<Any>)[arg0 as AggregationType<Any>]
            }
            6 -> {
                (receiver as AggregateRecordsResponse<Any>).getDataOrigins(
                    arg0 as AggregationType<Any>
                )
            }
            7 -> {
                (receiver as AggregateRecordsGroupedByDurationResponse<Any>)[arg0 as AggregationType<Any>]
            }
            // From kind 8 onward the number is converted to Double before the value is built, so
            // an Int 5 becomes 5.0. Neighbouring kinds often share the same factory and differ
            // only in kind.
            8 -> QuantityFactory.of((arg0 as Number).toDouble())
            9 -> QuantityFactory.of((arg0 as Number).toDouble())
            10 -> Measurement((arg0 as Number).toDouble())
            11 -> Measurement((arg0 as Number).toDouble())
            12 -> Measurement((arg0 as Number).toDouble())
            13 -> Measurement((arg0 as Number).toDouble())
            14 -> Measurement((arg0 as Number).toDouble())
            15 -> Measurement((arg0 as Number).toDouble())
            16 -> MeasurementFactory.of((arg0 as Number).toDouble())
            17 -> MeasurementFactory.of((arg0 as Number).toDouble())
            18 -> MeasurementFactory.of((arg0 as Number).toDouble())
            19 -> MeasurementFactory.of((arg0 as Number).toDouble())
            20 -> MeasurementFactory.of((arg0 as Number).toDouble())
            // Kind 21 always builds a volume in liters.
            21 -> Volume((arg0 as Number).toDouble(), VolumeUnit.LITERS)
            // Kinds 22 through 28 and any higher kind all use AmountFactory.of.
            22 -> AmountFactory.of((arg0 as Number).toDouble())
            23 -> AmountFactory.of((arg0 as Number).toDouble())
            24 -> AmountFactory.of((arg0 as Number).toDouble())
            25 -> AmountFactory.of((arg0 as Number).toDouble())
            26 -> AmountFactory.of((arg0 as Number).toDouble())
            27 -> AmountFactory.of((arg0 as Number).toDouble())
            28 -> AmountFactory.of((arg0 as Number).toDouble())
            else -> AmountFactory.of((arg0 as Number).toDouble())
        }
    }
}
