# Sample installed component for the stand-in framework that loads CAFE. The logger, with a level that can be set.
provides=org.example.ILog,org.example.ILogLevel
requires=org.example.ITime
