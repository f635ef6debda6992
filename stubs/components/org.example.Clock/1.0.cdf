# Sample installed component for the stand-in framework that loads CAFE. A clock: tells the time to whoever asks.
provides=org.example.ITime
requires=
