package heartbeat

/** Marks a component that consumes heartbeats; the container collects every one of them. */
interface HeartbeatConsumer
