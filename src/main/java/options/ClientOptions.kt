package options

/** The settings a Client is made with. */
class ClientOptions
