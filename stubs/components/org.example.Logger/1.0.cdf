# Sample installed component for the stand-in framework that loads CAFE. A logger that stamps each line with the time.
provides=org.example.ILog
requires=org.example.ITime
