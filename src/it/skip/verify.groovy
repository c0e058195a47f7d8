def log = new File(basedir, 'build.log').text
assert !new File(basedir, 'target/generated-sources/calvarel').exists()
assert new File(basedir, 'target/classes/it/Skip.class').exists()
assert !log.contains('SourceEnhanceMojo:com.calvarel.it:skip:jar:1.0execute')
