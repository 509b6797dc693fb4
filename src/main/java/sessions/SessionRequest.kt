package sessions

import session.Session

/** A request made to a session. */
class SessionRequest(val session: Session)
