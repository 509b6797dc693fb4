package app.tasks;

/** The options a request was made with, handed on with its result. */
public final class RequestOptions {
}
