package app.network

/** The app's connectivity watcher under the package the player code imports it from. */
typealias NetworkReceiver = network.NetworkReceiver
