package service

import android.os.IInterface

/** The Health Data Service, as the app's code holds it. */
interface HealthDataService : IInterface
