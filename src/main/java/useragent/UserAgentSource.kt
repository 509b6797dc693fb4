package useragent

/** Marks the component that tells the app's user agent; the container hands it out lazily. */
interface UserAgentSource
