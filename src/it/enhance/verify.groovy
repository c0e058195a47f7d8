def log = new File(basedir, 'build.log').text
def app = new File(basedir, 'app')
def src = new File(app, 'src/main/java/it')
def gen = new File(app, 'target/generated-sources/calvarel/it')

// Java sources: the handler's change is what gets compiled; handlerProperties win over project properties
assert new File(gen, 'App.java').text.contains('"from-handler,from-project,handler"')
assert new File(app, 'target/classes/it/App.class').getText('ISO-8859-1').contains('from-handler,from-project,handler')
assert new File(gen, 'Plain.java').bytes == new File(src, 'Plain.java').bytes
assert log.contains("handler root ${new File(app, 'src/main/java').path} file App.java")

// other files: .txt rewritten, the rest copied unchanged
assert new File(gen, 'notes.txt').text == 'TXT:HELLO NOTES\n'
['empty.txt', 'NOEXT', 'data.properties'].each { assert new File(gen, it).bytes == new File(src, it).bytes }

// a root every handler skips is not copied and still compiled
assert !new File(gen, 'Skipped.java').exists()
assert new File(app, 'target/classes/it/Skipped.class').exists()

// pom packaging and a module without src/main/java run as without the plugin
assert (log =~ /SourceEnhanceMojo:com\.calvarel\.it:([\w-]+):\S+execute/).collect { it[1] } == ['app', 'lib']

// recover: the original roots are back in their order; after-package runs the last registered first, each once
assert log =~ /task one in app roots \[\S+app.src.main.java, \S+app.src.skipped.java\]/
assert log.indexOf('task two in app') < log.indexOf('task one in app')
assert log.count('task two in') == 2 && log.count('task one in') == 2

// the help banner shows once in the reactor
assert log.count('handler.SourceHandler') == 1
