def log = new File(basedir, 'build.log').text
assert new File(basedir, 'target/generated-sources/delombok/it/Bean.java').text.contains('getName()')
def gen = new File(basedir, 'target/generated-sources/calvarel/it/Bean.java').text
assert gen.contains('getName()') && gen.contains('"null,null,null"')
assert log.contains("handler root ${new File(basedir, 'src/main/java').canonicalPath} file Bean.java")

// the debug report lists the mojo's own and inherited fields
assert log.contains('[DEBUG] lombokOutputDirectory=') && log.contains('[DEBUG] sourceEncoding=UTF-8')
