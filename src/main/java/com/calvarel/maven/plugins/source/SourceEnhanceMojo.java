/*
 * Rewrites the project's sources into a generated directory during generate-sources and points
 * compilation at that copy. When the Lombok launcher class is loadable, it first runs delombok on
 * the source directory and swaps that root for the delombok output. Every file under each compile
 * source root is then passed to a SourceHandler. The handler is loaded through a class loader
 * built from project and plugin artifacts, and each file is written under outputDirectory with its
 * relative path kept, either transformed or as a straight copy. The compile roots are finally
 * rebuilt as the untouched roots plus outputDirectory. The original roots are registered with
 * RecoverMojo for restoration, the loader with AfterPackageMojo for closing, and a static
 * per-artifactId cache stops the work from running twice in one JVM.
 */
package com.calvarel.maven.plugins.source;

import com.calvarel.maven.plugins.BaseMojo;
import com.calvarel.maven.plugins.after.AfterPackageMojo;
import com.calvarel.maven.plugins.after.RecoverMojo;
import com.calvarel.maven.source.handler.HandlerContext;
import com.calvarel.maven.source.handler.Log;
import com.calvarel.maven.source.handler.SourceHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.launch.Delombok;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.InstantiationStrategy;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * A new instance is created for each execution, so anything that must survive between executions
 * lives in the static cache rather than in instance fields.
 */
@Mojo(name = "source-enhance",defaultPhase = LifecyclePhase.GENERATE_SOURCES,
        requiresDependencyResolution = ResolutionScope.COMPILE,
        instantiationStrategy = InstantiationStrategy.PER_LOOKUP,
        threadSafe = false)
public class SourceEnhanceMojo extends BaseMojo {

    /**
     * Whether we shall skip execution of this Mojo
     */
    @Parameter(property = "calvarel.source.enhance.skip", defaultValue = "false", required = true)
    protected boolean skip;

    /**
     * Path to the default source directory
     */
    @Parameter(property = "calvarel.sourceDirectory", defaultValue = "${project.basedir}/src/main/java", required = true)
    private File sourceDirectory;

    /**
     * Plugin classpath.
     */
    @Parameter(property = "plugin.artifacts", required = true, readonly = true)
    private List<Artifact> pluginArtifacts;

    /**
     * Plugin descriptor
     */
    @Parameter(property = "plugin", required = true, readonly = true)
    protected PluginDescriptor pluginDescriptor;

    /**
     * Path to the default output directory for source.
     * 参考delombok引入的目录
     */
    @Parameter(property = "lombok.outputDirectory", defaultValue = "${project.build.directory}/generated-sources/delombok", required = true)
    private File lombokOutputDirectory;

    /**
     * Path to the default output directory for source.
     * 默认指定文件夹为 ${project.build.directory}/generated-sources/calvarel"
     */
    @Parameter(property = "calvarel.outputDirectory", defaultValue = "${project.build.directory}/generated-sources/calvarel", required = true)
    private File outputDirectory;

    /**
     * Sets the format to use when printing the generated code.
     */
    @Parameter
    protected Map<String, String> formatPreferences;

    /**
     * 用于检测源码目录是否有变化
     */
    @Component
    private BuildContext buildContext;

    /**
     * 传给SourceHandler的属性，查找不到时使用项目属性
     */
    @Parameter
    private Properties handlerProperties;

    /**
     * Write verbose debugging output to stdout
     */
    @Parameter(property = "lombok.verbose", defaultValue = "false", required = true)
    protected boolean verbose;

    /**
     * 有 lombok 源码增强插件 配置到本插件后 需要会进行一些处理
     */
    protected final String lombokMainClass = "lombok.launch.Main";

    /**
     * Shared by every instance loaded through this class: it maps an artifactId to a flag map
     * holding the keys "executed" and "delombok", which doWork checks so each step runs only once
     * per artifactId.
     */
    private static Map<String,Map<String,Object>> staticCache = new ConcurrentHashMap<>();
    /**
     * The flag map for the current artifact, taken from staticCache at the start of doWork.
     */
    private Map<String,Object> artifactCache;

    @Override
    protected void doWork() throws MojoExecutionException, MojoFailureException {
        final Artifact artifact = project.getArtifact();
        if(shouldSkip()) {
            return;
        }
        // Keyed only by artifactId, so projects with the same artifactId in one JVM share these
        // flags.
        artifactCache = staticCache.computeIfAbsent(artifact.getArtifactId(),k->new ConcurrentHashMap<>());
        //避免重复执行，第一次已经将结果记录到本地了，后面不再重复执行
        Object execute = artifactCache.get("executed");
        // Once a run has finished for this artifactId the roots already point at outputDirectory,
        // so a later call returns without touching them.
        if(execute != null) return;

        // A copy taken before any change; the live list is cleared and refilled later, so the
        // restore callback must hold its own snapshot.
        List<String> csrbackupsList = new ArrayList<String>();
        csrbackupsList.addAll(project.getCompileSourceRoots());
        RecoverMojo.register(project->{
            //恢复原始的compileSourceRoots
            project.getCompileSourceRoots().clear();
            for(String path : csrbackupsList ) {
                project.addCompileSourceRoot(path);
            }
        },"还原备份的CompileSourceRoots");

        // Lists every project artifact, then every plugin artifact, each followed by the path
        // separator; the same string feeds delombok and the handler class loader.
        String classPath = buildClassPath(true);
        // delombok runs only when the Lombok launcher is loadable from this plugin's loader and
        // has not yet run for this artifactId; when it finds changes it replaces sourceDirectory
        // among the roots with the delombok output, which the loop below then reads.
        if(classIsPresent(lombokMainClass) && artifactCache.get("delombok") == null) {
            delombok(classPath);
            artifactCache.put("delombok",true);
        }
        // The class path string is never null and splitting it yields at least one entry, so this
        // is always a URLClassLoader, which the cast in the close callback relies on.
        ClassLoader cl = classLoader(classPath);
        // Registered before the handlers' own after-package tasks, so the loader is closed after
        // them: they may still load classes from it.
        AfterPackageMojo.register(project->close((URLClassLoader) cl),"关闭SourceHandler的ClassLoader");
        SourceHandler handler = newSourceHandler(cl);
        List<String> csrList= project.getCompileSourceRoots();
        Set<String> unchangedDirs = new HashSet<String>();
        for (String csr : csrList) {
            File dir = new File(csr);
            String handlerRoot = csr;
            // File.equals compares paths, not canonical files. The delombok copy is presented to
            // the handler under the canonical path of sourceDirectory, so skip rules and context
            // for the original root also apply to the expanded sources; if canonicalising fails
            // the output path is kept.
            if (dir.equals(lombokOutputDirectory)) {
                try {
                    handlerRoot = sourceDirectory.getCanonicalPath();  //增强的源代码目录视为原源码目录
                    log().debug("delombok 输出目录视为原源目录吗");
                } catch (IOException ignore) {
                }
            }
            // Skipped roots are recorded so they remain compile roots as they are; every processed
            // root is replaced by its copy under outputDirectory.
            if(handler.isSkip(handlerRoot)){  //跳过目录配置
                unchangedDirs.add(csr);
                log().debug("忽略源码目录 "+csr);
                continue;
            }

            // listFiles also returns null when the path is not a directory, and such a root is
            // kept unchanged as well.
            File[] children = dir.listFiles();
            if (children == null) {  //目录不存在时保留原目录
                unchangedDirs.add(csr);
                continue;
            }
            // Each top-level entry starts with the relative parent ".", so a file directly in the
            // root lands in outputDirectory itself and deeper files keep their folders.
            LinkedList<FileItem> items = new LinkedList<>();
            for (File f : children) {
                items.add(new FileItem(".",f,handlerRoot));
            }
            execute(items,handler);
        }
        try {
            // With no original directory given, the roots become exactly the unchanged ones plus
            // outputDirectory. Any exception here is ignored and the executed flag is still set.
            replaceSourceRoot(null, outputDirectory, unchangedDirs);  //添加新的“csr”
            log().info("project.getCompileSourceRoots:" + project.getCompileSourceRoots());
        }catch (Exception e){}
        //更新执行过的结果
        artifactCache.put("executed",true);
    }

    /**
     * Returns true when the skip parameter is set, when the artifact type is not jar (for example
     * pom packaging), or when sourceDirectory does not exist. The identifying log line comes
     * before the checks, so it appears even for skipped runs.
     */
    @Override
    protected boolean shouldSkip() {
        Artifact artifact = project.getArtifact();
        log().info(this.getClass().getName() + ",uuid=" + uuid + ",artifact.id=" + artifact.getId());
        if (skip) {
            return true; //跳过本次执行
        }
        if (!"jar".equalsIgnoreCase(artifact.getType())) {
            return true;
        }

        showLifecyclePhases();
        if (!sourceDirectory.exists()) {
            log().debug("源代码文件夹不存在 " + this.getClass().getName() + "," + sourceDirectory);
            return true; //跳过本次执行
        }
        return false; //不需要跳过本次执行
    }

     /**
      * Walks a tree breadth-first: files are processed as soon as they are met, and directories
      * are appended to the queue with their name added to the relative parent. Example: item (".",
      * com) is polled, its subfolder a is queued as ("./com", a), and when that is polled B.java
      * is handled with parent "./com/a" and written to outputDirectory/./com/a/B.java.
      */
     private void execute(LinkedList<FileItem> items,SourceHandler handler) throws MojoExecutionException{
        while (!items.isEmpty()){
            FileItem item = items.pollFirst();
            File file = item.file; String parent = item.parent;
            if(file.isFile()){
                execute(item,handler);
                continue;
            }
            File[] files = file.listFiles();
            for(File sfile: files){
                FileItem sitem = new FileItem(parent+"/"+file.getName(),sfile,item.compileSourceRoot);
                if(sfile.isFile()){
                    execute(sitem,handler);
                }else{
                    items.add(sitem);
                }
            }
        }
    }

    /**
     * Reads the whole file into one array. Files of Integer.MAX_VALUE bytes or more are refused,
     * every failure including opening is rethrown wrapped in an IOException, and the stream is
     * closed in all cases.
     */
    public byte[] readBytes(File file) throws IOException{
        long len = file.length();
        if( len >= Integer.MAX_VALUE){
            throw new IOException("File is larger then max array size");
        }
        byte bytes[] = new byte[(int)len];
        FileInputStream in = null ;
        try {
            in = new FileInputStream(file);
            int readLength = in.read(bytes) ;
            // Only one read call is issued, so if it returns fewer bytes than the file length the
            // method reports both counts instead of reading again.
            if( readLength < len){
                throw new IOException("File length is [" + len + "] but read [" + readLength + "]!");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }finally {
            close(in);
        }
        return bytes;
    }


    /**
     * 对源代码文件进行处理 如果没有变化会将源文件拷贝到新目录下
     *
     * @param item
     * @param handler
     * @throws MojoExecutionException
     */
    protected void execute(FileItem item, SourceHandler handler) throws MojoExecutionException{
        // Every branch targets the same relative location under outputDirectory, with either the
        // handler's result or an unchanged copy, so the output tree mirrors the root; any failure
        // is wrapped with the file's path.
        try{
            // Empty files bypass the handler and are copied straight away.
            if(item.file.length() == 0){
                //空文件拷贝输出
                writeFileToNextOutDir(item.parent,item.file.getName(),item.file);
                return;
            }
            //普通文件处理
            String fileName = item.file.getName();
            // .java files go to the text handler as a String decoded with sourceEncoding; a result
            // is used only when it is non-null and marked modified.
            if(fileName.endsWith(".java")){
                //把源文件读取文件
                String javaContent = new String(readBytes(item.file),sourceEncoding);
                HandlerContext<String> r = handler.execute(item.compileSourceRoot,item.parent,item.file.getName(),javaContent);
                if(r.getResult() != null && r.isModify()){
                    String javaText = r.getResult().toString();
                    writeFileToNextOutDir(item.parent,item.file.getName(),javaText);  //写出到新文件夹
                }else{
                    writeFileToNextOutDir(item.parent,item.file.getName(),item.file);  //原样拷贝
                }
            }else{
                // Other files are keyed by lower-cased extension, for example Logo.PNG gives png
                // and x.tar.gz gives tar.gz; files without an extension are copied without
                // consulting the handler.
                String extName = extName(fileName).toLowerCase();
                if(extName.length() == 0){
                    writeFileToNextOutDir(item.parent,item.file.getName(),item.file);  //原样拷贝
                    return;
                }
                if(handler.support(extName)){
                    // The handler receives a supplier instead of an open stream, so each call
                    // opens a fresh FileInputStream; an open failure surfaces as a
                    // RuntimeException and is wrapped by the catch below.
                    HandlerContext<Supplier<InputStream>> r = handler.execute(item.compileSourceRoot,item.parent,item.file.getName(),extName,item.file.length(),()->{
                        try{return new FileInputStream(item.file);} catch (FileNotFoundException e) { throw new RuntimeException(e); }
                    });
                    if(r.getResult() != null && r.isModify()){
                        // The result's supplier is called once, and its stream is written and then
                        // closed by writeFileToNextOutDir.
                        writeFileToNextOutDir(item.parent,item.file.getName(),r.getResult().get());  //写出到新文件夹
                    }else{
                        writeFileToNextOutDir(item.parent,item.file.getName(),item.file);  //原样拷贝
                    }
                }else{
                    writeFileToNextOutDir(item.parent,item.file.getName(),item.file);  //原样拷贝
                }
            }
        }catch (Exception e){
            throw new MojoExecutionException("源文件处理失败 : " +item.file.getPath(),e);
        }
    }

    /**
     * Opens the source file and delegates; the stream is closed by the InputStream overload.
     */
    protected void writeFileToNextOutDir(String parent,String name ,File file) throws FileNotFoundException,MojoExecutionException{
        writeFileToNextOutDir(parent,name,new FileInputStream(file));
    }

    /**
     * Encodes the text with sourceEncoding, the same charset used when reading .java files.
     */
    protected void writeFileToNextOutDir(String parent,String name,String content) throws  UnsupportedEncodingException,MojoExecutionException {
        writeFileToNextOutDir(parent, name, new ByteArrayInputStream(content.getBytes(sourceEncoding)));
    }

    /**
     * Creates missing parent folders under the output directory and overwrites any existing file
     * of the same name. A null stream writes nothing; otherwise the input stream is closed in
     * every case, and a write failure becomes a MojoExecutionException naming the relative path.
     */
    protected void writeFileToNextOutDir(String parent,String name,InputStream is)throws  MojoExecutionException{
        if(is == null) return;
        try{
            File outDir = getOutputDirectory();
            File parentDir = new File(outDir,parent);
            if(!parentDir.exists()) parentDir.mkdirs();
            File newOutFile = new File(parentDir,name);
            try (FileOutputStream os = new FileOutputStream(newOutFile)) {
                copy(is,os);
            }catch (Exception e){
                throw new MojoExecutionException("文件写出失败 : " +parent+"/"+name,e);
            }
        }finally {
            close(is);
        }
    }


    /**
     * Caps a size at 2048: a count of 500 gives 500, and one of 10000 gives 2048.
     */
    protected int bufferSize(long count){
        return (int)Math.min(2048,count);
    }

    /**
     * Copies in 2048-byte chunks until read returns zero or -1, flushing after each chunk; neither
     * stream is closed here, which is left to the caller.
     */
    protected void copy(final InputStream source,OutputStream target) throws IOException {
        byte[] buffer = new byte[2048];int read = -1;
        while(true){
            read = source.read(buffer,0,buffer.length);
            if(read<= 0) break;
            target.write(buffer,0,read);
            target.flush();
        }
    }

    protected File getOutputDirectory(){
        return outputDirectory;
    }


    /**
     * Closes each argument and discards every exception, including the NullPointerException from a
     * null entry, so it can run in finally blocks.
     */
    protected void close(AutoCloseable... closeable){
        for(AutoCloseable autoCloseable : closeable){
            try{autoCloseable.close();}catch (Exception e){}
        }
    }
	/**
	 * 双后缀名
	 */
	private static final CharSequence[] SPECIAL_SUFFIX = {"tar.bz2","tar.Z","tar.gz","tar.xz"};
	public static final String DOT = ".";
	public static final String EMPTY = "";
	public static final char UNIX_SEPARATOR = '/';
    public static final char WINDOWS_SEPARATOR = '\\';

    /**
     * 获取文件扩展名，扩展名不带“.”<br>
     * 当存在双后缀名的时候，仅识别存在的双后缀名<br>
     *
     * @param fileName 文件名
     * @return 扩展名
     */
    public static String extName(String fileName) {
        // null gives an empty extension instead of throwing.
        if (fileName == null) {
            return EMPTY;
        }

        // Example: for a.tar.gz the last dot is at 5 and the one before it at 1, so substr is
        // tar.gz, which matches a double suffix and is returned whole; for B.java there is no
        // earlier dot, substr is .java, nothing matches, and java is returned.
        int index = fileName.lastIndexOf(DOT);
        if (index == -1) {
            return EMPTY;
        } else {
            int secondToLastIndex = fileName.substring(0, index).lastIndexOf(DOT);
            String substr = fileName.substring(secondToLastIndex == -1 ? index : secondToLastIndex + 1);
            if(StringUtils.containsAny(substr,SPECIAL_SUFFIX)){
                return substr;
            }
            String ext = fileName.substring(index + 1);
            // A dot in a folder name leaves a separator in the tail, as in dir.d/file, which gives
            // an empty extension.
            return StringUtils.containsAny(ext, UNIX_SEPARATOR, WINDOWS_SEPARATOR) ? StringUtils.EMPTY : ext;
        }
    }

    /**
     * 自定义classLoader
     * @param classPath
     * @return
     */
    protected ClassLoader classLoader(String classPath) {
        // The new loader uses the thread context class loader as its parent, so classes visible
        // there are found before the listed jars.
        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        URL[] urls;
        if(classPath != null){
            // String.split drops trailing empty strings, so the separator left at the end by
            // buildClassPath adds no empty entry; each entry becomes a file URL, and a malformed
            // one aborts with a RuntimeException naming it.
            String[] arr = classPath.split(File.pathSeparator);
            if(arr != null && arr.length > 0){
                urls = new URL[arr.length];
                for(int i = 0;i<urls.length;i++){
                    try{
                        urls[i] = new File(arr[i]).toURI().toURL();
                    }catch (MalformedURLException e){
                        throw new RuntimeException("classpath 配置错误 "+arr[i]);
                    }
                }
                return new URLClassLoader(urls,ccl);
            }
        }
        // Reached only for a null class path, in which case the context loader itself is used.
        return ccl;
    }

    /**
     * Initialises the handler with the given loader, a key set that is the union of
     * handlerProperties and project properties, and a lookup that prefers handlerProperties: when
     * both define a key the plugin configuration wins, otherwise the project value is used.
     * Handler messages go to the Maven log.
     */
    protected SourceHandler newSourceHandler(ClassLoader cl){
        SourceHandler sourceHandler = new SourceHandler();
        // Replaces an unset parameter with an empty set so the lookup below never dereferences
        // null.
        if(handlerProperties == null) handlerProperties = new Properties();
        Properties projectProps = project.getProperties();
        Set<String> keys = handlerProperties.keySet().stream().map(v->v.toString()).collect(Collectors.toSet());
        Set<String> projectKeys = projectProps.keySet().stream().map(v->v.toString()).collect(Collectors.toSet());
        keys.addAll(projectKeys);
		sourceHandler.init(cl ,keys,k->{
            Object v = handlerProperties.get(k);
            if(v != null) return v;
            return projectProps.get(k);
        } ,new Log() {
                    @Override
					public void warn(String content) {
						getLog().warn(content);
					}
					@Override
					public void debug(String content) {
						getLog().debug(content);
					}
					@Override
					public void info(String content) {
						getLog().info(content);
					}
					@Override
					public void error(CharSequence content, Throwable error) {
						getLog().error(content, error);
					}
				});
        return sourceHandler;
    }

    /**
     * lombok源码增强插件 delombok方法
     * @param classpath
     * @throws MojoExecutionException
     */
    protected void delombok(String classpath) throws MojoExecutionException {
        // Failures to create or configure delombok, including an invalid charset or format option
        // reported by configDelombok, are logged and end the step without failing the build; only
        // an IOException while running is rethrown.
        Delombok delombok = null;
        try{
            delombok = new Delombok();
        }catch (Exception e){
            //检测不到需要增强的类 则不进行增强处理
            log().error("delombok 创建失败 " + this.getClass().getName(),e);
            return;
        }
        try{
            // Uses the same class path that feeds the handler loader, so project dependencies
            // resolve during expansion.
            delombok.setClasspath(classpath);
            configDelombok(delombok);
            delombok.setOutput(lombokOutputDirectory);
            //设置增强源码路径及增强输入输出目录
            delombok.setSourcepath(getSourcePath());
            delombok.addDirectory(sourceDirectory);
        }catch (Exception e){
            log().error("delombok 配置失败 " + this.getClass().getName(),e);
            return;
        }
        try {
            doDelombok(delombok);
        } catch (IOException e) {
            throw new MojoExecutionException("I/O problem during delombok", e);
        } catch (Exception e) {
        	log().error("delombok 执行失败 " + this.getClass().getName(),e);
			return;
        }
    }

    /**
     * 执行delombok
     *
     * @param delombok
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IOException
     */
    protected void doDelombok(Delombok delombok)
            throws IllegalAccessException, InvocationTargetException, IOException
    {
        // buildContext decides whether sourceDirectory changed; with no delta the output is
        // neither regenerated nor swapped in as a root.
        if ( buildContext.hasDelta( sourceDirectory ))
        {
            delombok.delombok();
            log().info( this.getClass().getName()+" delombok  complete." );
            // Every root other than sourceDirectory is kept, and the delombok output is appended
            // in its place.
            replaceSourceRoot(sourceDirectory,lombokOutputDirectory,null,false);  //更新那些被增强过的源代码文件夹为输出目录
        }
        else
        {
            log().info( this.getClass().getName()+ " delombok skipped; No deltas detected." );
        }
    }

    /**
     * Shorthand that passes refresh as true.
     */
    protected void replaceSourceRoot( File oriDir,File outDir,Set<String> unchangedDirs) throws IOException {
        replaceSourceRoot( oriDir, outDir, unchangedDirs,true);
    }

    /**
     * Rebuilds the roots as unchangedDirs plus the canonical outDir, appended last. When oriDir is
     * given, every current root not equal to it joins the set, so only oriDir is dropped. Example:
     * roots src/main/java and target/gen, with oriDir src/main/java and outDir the delombok
     * folder, become target/gen followed by the delombok path. Kept roots follow the set's
     * iteration order, not the old list order.
     */
    protected void replaceSourceRoot( File oriDir,File outDir,Set<String> unchangedDirs,boolean refresh) throws IOException {
        //清除增强的目录源代码目录，替换为增强输出目录
        List<String> csrList = project.getCompileSourceRoots();
        for (String csr : csrList) {
            log().debug("替换源码目录前："+csr);
        }
        if(unchangedDirs == null)unchangedDirs = new HashSet<String>();
        if(oriDir != null){
            for(String csr : csrList){
                if(oriDir.equals(new File(csr))) continue;
                unchangedDirs.add(csr);
            }
        }

        // Clearing before re-adding is what drops the replaced roots; the set passed in is also
        // mutated.
        project.getCompileSourceRoots().clear();
        if (unchangedDirs != null) {
            for (String unchangedDir : unchangedDirs) {
                addSourceRoot(unchangedDir);
            }
        }
        log().debug("添加源码目录："+outDir.getCanonicalPath());
        addSourceRoot(outDir.getCanonicalPath());
        csrList = project.getCompileSourceRoots();
        for (String csr : csrList) {
            log().debug("替换源码目录后："+csr);
        }
    }

    /**
     * 增强处理源路径
     *
     * @return
     */
    protected String getSourcePath() {
        // Joins the roots with the platform path separator, for example a:b on Unix.
        return StringUtils.join(project.getCompileSourceRoots(), File.pathSeparatorChar);
    }

    /**
     * 添加源码目录
     *
     * @param path
     */
    protected void addSourceRoot(String path) {
        project.addCompileSourceRoot(path);
    }

    /**
     * 基于插件参数配置源码增强插件
     *
     * @param delombok
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws MojoExecutionException
     */
    protected void configDelombok(Delombok delombok)
            throws IllegalAccessException, InvocationTargetException, MojoExecutionException {

        delombok.setVerbose( verbose );

		// A blank sourceEncoding leaves delombok's charset unset and only logs the platform
		// default; a charset name the JVM does not know fails the call.
		if (StringUtils.isNotBlank(sourceEncoding)) {
			try {
				delombok.setCharset(sourceEncoding);
			} catch (UnsupportedCharsetException e) {
				log().error("The encoding parameter is invalid; Please check!", e);
				throw new MojoExecutionException("Unknown charset: " + sourceEncoding, e);
			}
		}
		else {
			log().warn("No encoding specified; using default: " + Charset.defaultCharset());
		}

		if (null != formatPreferences && !formatPreferences.isEmpty()) {
			try {
                // Each entry becomes key:value, except pretty, which is passed alone; for {indent:
                // 4, pretty: true} the list is indent:4 and pretty, which delombok then parses
                // into its own map.
                List<String> formatOptions = new ArrayList<>(formatPreferences.size());
                for (Map.Entry<String, String> entry : formatPreferences.entrySet()) {
                    String key = entry.getKey();
                    // "pretty" is passed without a value
                    formatOptions.add("pretty".equalsIgnoreCase(key) ? key : key + ':' + entry.getValue());
                }
				delombok.setFormatPreferences(delombok.formatOptionsToMap(formatOptions));
			} catch (Exception e) {
				log().error("The formatPreferences parameter is invalid; Please check!", e);
				throw new MojoExecutionException("Invalid formatPreferences: " + formatPreferences, e);
			}
		}
    }

    /**
     * Class.forName here uses this class's defining loader, so it tests the plugin's own
     * classpath, not the project's; any exception counts as absent.
     */
    protected boolean classIsPresent(String className){
		try {
			Class<?> clazz = Class.forName(className);
			return clazz != null;
		} catch (Exception e) {
			return false;
		}
    }

    /**
     * Project artifacts come before plugin artifacts, so among the listed jars the project's copy
     * of a duplicated class is found first by the URLClassLoader.
     */
    private String buildClassPath(boolean b)
	{
		StringBuilder classPathBuilder = new StringBuilder();
		for (Artifact artifact : project.getArtifacts()) {
            classPathBuilder.append(artifact.getFile()).append(File.pathSeparatorChar);
        }
        for (Artifact artifact : pluginArtifacts) {
            classPathBuilder.append(artifact.getFile()).append(File.pathSeparatorChar);
        }

        // if we are running under java 9, add tools.jar to the plugin class realm explicitly
		Double ver = Optional.ofNullable(System.getProperty("java.specification.version")).map(Double::valueOf).orElse(null);
        if (ver != null && ver < 9) {
            String javaHome = System.getProperty("java.home");
            File toolsJar = new File(javaHome, ".." + File.separatorChar + "lib" + File.separatorChar + "tools.jar");
            if (toolsJar.exists()) {
				try {
                    pluginDescriptor.getClassRealm().addURL(toolsJar.toURI().toURL());
				} catch (IOException e) {
					log().warn("Unable to add tools.jar; " + toolsJar);
				}
            }
            else {
                log().warn("Unable to detect tools.jar; java.home is " + javaHome);
            }
        }

		return classPathBuilder.toString();
	}

    @Override
    protected void finalize() throws Throwable {
    }

    /**
     * Writes a fixed banner straight to standard error rather than through the Maven log.
     */
    @Override
    protected void showhelp(){
        System.err.println("-------------------------------------");
        System.err.println("此插件会调用com.calvarel.maven.source.handler.SourceHandler对源码进行增强处理");
        System.err.println("在调用自定义增强前会先调用delombok补全源码");
        System.err.println("实际增强处理是通过SPI拓展com.calvarel.maven.source.handler.JavaSourceHandler和ExtSourceHandler实现的");
        System.err.println("请务必保证自身项目中的拓展行为可控可靠");
        System.err.println("-------------------------------------");
    }
}
