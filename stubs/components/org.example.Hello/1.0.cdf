# Sample installed component for the stand-in framework that loads CAFE. Says hello through the log, then shuts the framework down.
provides=
requires=org.example.ILog,org.ixvarix.interfaces.IShutdown
